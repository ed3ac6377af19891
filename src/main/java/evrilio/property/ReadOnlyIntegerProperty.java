/*
 * Read-only property exposing a single primitive int value.
 */
package evrilio.property;

public interface ReadOnlyIntegerProperty extends Property {
	int get();
}
