package evrilio.property;

/**
 * Adds a setter that does not notify listeners.
 */
public interface InternalIntegerProperty extends IntegerProperty {

	/**
	 * For loading a stored value: set notifies listeners, this does not.
	 */
	void initialize(int initialValue);

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalIntegerProperty addModificationListener(ModificationListener modificationListener);

}
