package evrilio.property;

/**
 * Adds a setter that does not notify listeners.
 */
public interface InternalLongProperty extends LongProperty {

	/**
	 * For loading a stored value: set notifies listeners, this does not.
	 */
	void initialize(long initialValue);

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalLongProperty addModificationListener(ModificationListener modificationListener);

}
