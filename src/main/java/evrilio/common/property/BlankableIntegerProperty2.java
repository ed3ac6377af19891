package evrilio.common.property;

/**
 * Adds a listener-free setter for value and blank flag together.
 */
public interface BlankableIntegerProperty2 extends BlankableIntegerProperty {

	void initialize(int initialValue, boolean initialBlank);

}
