package evrilio.property;

/**
 * Adds a setter that does not notify listeners.
 */
public interface InternalBooleanProperty extends BooleanProperty {

	/**
	 * For loading a stored value: set notifies listeners, this does not.
	 */
	void initialize(boolean initialValue);

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalBooleanProperty addModificationListener(ModificationListener modificationListener);

}
