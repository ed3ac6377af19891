package evrilio.common.property;

/**
 * Nullable string property with initialize.
 */
public interface NullableStringProperty2 extends NullableStringProperty, StringProperty2, NullableObjectProperty2<String> {

}
