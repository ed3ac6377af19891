/*
 * Read-only object property that can report whether its value is null.
 */
package evrilio.property;

public interface ReadOnlyNullableObjectProperty<T> extends ReadOnlyObjectProperty<T> {
	boolean isNull();
}
