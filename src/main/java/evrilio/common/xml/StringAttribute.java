/*
 * Concrete String-valued AbstractAttribute holding a name and a value.
 */
package evrilio.common.xml;

public class StringAttribute extends AbstractAttribute<String> {
	public StringAttribute(String name, String value) {
		super(name, value);
	}
}
