/*
 * Boolean property that starts at false unless given a value; set fires SET only when the value
 * changes, while initialize assigns silently.
 */
package evrilio.property;

public class DefaultBooleanProperty extends AbstractProperty<DefaultBooleanProperty> implements InternalBooleanProperty {

	private boolean value;

	public DefaultBooleanProperty(String propertyName) {
		super(propertyName);
		value = false;
	}

	public DefaultBooleanProperty(String propertyName, boolean initialValue) {
		super(propertyName);
		initialize(initialValue);
	}

	@Override
	public boolean get() {
		return value;
	}

	@Override
	public void set(final boolean newValue) {
		// Listeners run before the assignment, so get inside a listener still returns the previous
		// value.
		if (newValue != value)
			fireModified(ModificationType.SET);
		value = newValue;
	}

	@Override
	public void initialize(final boolean initialValue) {
		this.value = initialValue;
	}

	@Override
	public String toString() {
		return propertyName + "=" + value;
	}

}
