package evrilio.property;

/**
 * Nullable string property with initialize.
 */
public interface InternalNullableStringProperty extends NullableStringProperty, InternalStringProperty, InternalNullableObjectProperty<String> {

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalNullableStringProperty addModificationListener(ModificationListener modificationListener);

}
