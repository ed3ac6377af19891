/*
 * Mutable holder for a string value, which set replaces and toString returns as it is.
 */
package evrilio.foxta.gui.tablemodel;

public class StringNumber {
	
	private String _value;

	public StringNumber(String value) {
		super();
		_value = value;
	}

	public void set(String value) {
		_value = value;
	}
	
	public String get() {
		return _value;
	}
	
	@Override
	public String toString() {
		return _value;
	}

}
