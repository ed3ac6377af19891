/*
 * Read-only string property that can also report whether it is null.
 */
package evrilio.property;

public interface ReadOnlyNullableStringProperty extends ReadOnlyStringProperty, ReadOnlyNullableObjectProperty<String> {

}
