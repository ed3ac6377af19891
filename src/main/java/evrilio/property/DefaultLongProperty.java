package evrilio.property;

/**
 * Long property; the value starts at 0 unless one is given.
 */
public class DefaultLongProperty extends AbstractProperty<DefaultLongProperty> implements InternalLongProperty {

	private long value;

	public DefaultLongProperty(String propertyName) {
		super(propertyName);
		// Starts at 0.
		value = 0L;
	}

	public DefaultLongProperty(String propertyName, long initialValue) {
		super(propertyName);
		// Goes through initialize, so no event fires.
		initialize(initialValue);
	}

	@Override
	public long get() {
		return value;
	}

	@Override
	public void set(final long newValue) {
		// Listeners run before the assignment, as for the other properties.
		if (newValue != value)
			fireModified(ModificationType.SET);
		value = newValue;
	}

	@Override
	public void initialize(final long initialValue) {
		// Assigns without firing, unlike set.
		this.value = initialValue;
	}

	@Override
	public String toString() {
		return propertyName + "=" + value;
	}

}
