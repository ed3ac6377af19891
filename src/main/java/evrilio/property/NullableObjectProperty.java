/*
 * Writable object property that can also be explicitly set to null.
 */
package evrilio.property;

public interface NullableObjectProperty<T> extends ObjectProperty<T>, ReadOnlyNullableObjectProperty<T> {
	void setNull();
}
