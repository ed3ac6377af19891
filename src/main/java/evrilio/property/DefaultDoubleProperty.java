/*
 * Double property with a separate blank flag. SET and BLANK fire only when the matching field
 * changes, and they fire before it is assigned. The one- and two-argument constructors start
 * blank, and the three-argument one takes the flag. Both initialize overloads assign without
 * notifying.
 */
package evrilio.property;

public class DefaultDoubleProperty extends AbstractProperty<DefaultDoubleProperty>
		implements InternalDoubleProperty, InternalBlankableDoubleProperty {

	private double value;
	private boolean blank;

	public DefaultDoubleProperty(String propertyName) {
		super(propertyName);
		value = 0d;
		blank = true;
	}

	public DefaultDoubleProperty(String propertyName, double initialValue) {
		super(propertyName);
		initialize(initialValue);
		blank = true;
	}

	public DefaultDoubleProperty(String propertyName, double initialValue, boolean initialBlank) {
		super(propertyName);
		initialize(initialValue, initialBlank);
	}

	@Override
	public double get() {
		return value;
	}

	@Override
	public void set(final double newValue) {
		// Because NaN != NaN is true, setting NaN while the value is already NaN fires SET on
		// every call.
		if (newValue != value)
			fireModified(ModificationType.SET);
		value = newValue;
	}

	@Override
	public boolean isBlank() {
		return blank;
	}

	@Override
	public void setBlank(final boolean newBlank) {
		if (newBlank != blank)
			fireModified(ModificationType.BLANK);
		blank = newBlank;
	}

	@Override
	public void initialize(final double initialValue) {
		this.value = initialValue;
	}

	@Override
	public void initialize(final double initialValue, final boolean initialBlank) {
		this.value = initialValue;
		this.blank = initialBlank;
	}

	@Override
	public String toString() {
		return propertyName + "=" + value;
	}

}
