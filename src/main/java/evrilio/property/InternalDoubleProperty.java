package evrilio.property;

/**
 * Adds a setter that does not notify listeners.
 */
public interface InternalDoubleProperty extends DoubleProperty {

	/**
	 * For loading a stored value: set notifies listeners, this does not.
	 */
	void initialize(double initialValue);

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalDoubleProperty addModificationListener(ModificationListener modificationListener);

}
