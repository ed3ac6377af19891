package evrilio.property;

/**
 * Read-only long value.
 */
public interface ReadOnlyLongProperty extends Property {
	/**
	 * The result is a primitive long, so it can never be null.
	 */
	long get();
}
