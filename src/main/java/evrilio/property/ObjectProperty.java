/*
 * Adds a setter for the single value to the read-only object property.
 */
package evrilio.property;

public interface ObjectProperty<T> extends ReadOnlyObjectProperty<T> {
	void set(T t);

}
