package evrilio.property;

/**
 * Adds a listener-free setter for value and blank flag together.
 */
public interface InternalBlankableIntegerProperty extends BlankableIntegerProperty {

	/**
	 * The value and the blank flag are given together in one call, with no modification event.
	 */
	void initialize(int initialValue, boolean initialBlank);

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalBlankableIntegerProperty addModificationListener(ModificationListener modificationListener);

}
