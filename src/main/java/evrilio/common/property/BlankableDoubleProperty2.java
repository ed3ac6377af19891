package evrilio.common.property;

/**
 * Adds a listener-free setter for value and blank flag together.
 */
public interface BlankableDoubleProperty2 extends BlankableDoubleProperty {

	void initialize(double initialValue, boolean initialBlank);

}
