/*
 * Read-only property exposing a single primitive boolean value.
 */
package evrilio.property;

public interface ReadOnlyBooleanProperty extends Property {
	boolean get();
}
