package evrilio.property;

/**
 * Nullable string property with initialize.
 */
public interface InternalNullableStringProperty extends NullableStringProperty, InternalStringProperty, InternalNullableObjectProperty<String> {

}
