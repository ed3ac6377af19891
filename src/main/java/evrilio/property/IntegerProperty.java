/*
 * Adds a setter to the read-only integer property contract.
 */
package evrilio.property;

public interface IntegerProperty extends ReadOnlyIntegerProperty {

	void set(int newValue);

}
