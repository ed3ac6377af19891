/*
 * Read-only property exposing a single value of type T.
 */
package evrilio.property;

public interface ReadOnlyObjectProperty<T> extends Property {
	T get();
}
