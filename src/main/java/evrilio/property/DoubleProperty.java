/*
 * Adds a setter to the read-only double property contract.
 */
package evrilio.property;

public interface DoubleProperty extends ReadOnlyDoubleProperty {

	void set(double newValue);

}
