/*
 * Read-only double property that can also report a blank state.
 */
package evrilio.property;

public interface ReadOnlyBlankableDoubleProperty extends ReadOnlyDoubleProperty {
	boolean isBlank();
}
