/*
 * Writable string property that can also hold null values.
 */
package evrilio.property;

public interface NullableStringProperty extends StringProperty, ReadOnlyNullableStringProperty, NullableObjectProperty<String> {

}
