package evrilio.property;

/**
 * A long property that callers can change.
 */
public interface LongProperty extends ReadOnlyLongProperty {

	/**
	 * Replaces the value; InternalLongProperty.initialize sets it without notifying.
	 */
	void set(long newValue);

}
