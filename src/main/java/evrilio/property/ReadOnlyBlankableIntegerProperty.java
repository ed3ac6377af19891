/*
 * Read-only integer property that can also report a blank state.
 */
package evrilio.property;

public interface ReadOnlyBlankableIntegerProperty extends ReadOnlyIntegerProperty {
	boolean isBlank();
}
