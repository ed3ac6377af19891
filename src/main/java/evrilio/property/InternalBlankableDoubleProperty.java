package evrilio.property;

/**
 * Adds a listener-free setter for value and blank flag together.
 */
public interface InternalBlankableDoubleProperty extends BlankableDoubleProperty {

	/**
	 * The value and the blank flag are given together in one call, with no modification event.
	 */
	void initialize(double initialValue, boolean initialBlank);

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalBlankableDoubleProperty addModificationListener(ModificationListener modificationListener);

}
