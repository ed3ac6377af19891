/*
 * Integer property with a separate blank flag that starts true unless the three-argument
 * constructor sets it. set fires SET and setBlank fires BLANK only when their field changes, and
 * they notify before assigning, so listeners still read the old state. initialize(int) leaves the
 * blank flag untouched, while initialize(int, boolean) sets both fields; neither notifies.
 */
package evrilio.property;

public class DefaultIntegerProperty extends AbstractProperty<DefaultIntegerProperty>
		implements InternalIntegerProperty, InternalBlankableIntegerProperty {

	private int value;
	private boolean blank;

	public DefaultIntegerProperty(String propertyName) {
		super(propertyName);
		value = 0;
		blank = true;
	}

	public DefaultIntegerProperty(String propertyName, int initialValue) {
		super(propertyName);
		initialize(initialValue);
		blank = true;
	}

	public DefaultIntegerProperty(String propertyName, int initialValue, boolean initialBlank) {
		super(propertyName);
		initialize(initialValue, initialBlank);
	}

	@Override
	public int get() {
		return value;
	}

	@Override
	public void set(final int newValue) {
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

	/**
	 * Used by the two-argument constructor, which then forces blank to true.
	 */
	@Override
	public void initialize(final int initialValue) {
		this.value = initialValue;
	}

	@Override
	public void initialize(final int initialValue, final boolean initialBlank) {
		this.value = initialValue;
		this.blank = initialBlank;
	}

	@Override
	public String toString() {
		return propertyName + "=" + value;
	}

}
