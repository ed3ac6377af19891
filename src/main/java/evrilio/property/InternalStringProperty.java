package evrilio.property;

/**
 * Writable string property with initialize.
 */
public interface InternalStringProperty extends StringProperty, InternalObjectProperty<String> {

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalStringProperty addModificationListener(ModificationListener modificationListener);

}
