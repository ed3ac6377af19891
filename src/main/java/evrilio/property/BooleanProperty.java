/*
 * Adds a setter to the read-only boolean property contract.
 */
package evrilio.property;

public interface BooleanProperty extends ReadOnlyBooleanProperty {

	void set(boolean newValue);

}
