package evrilio.common.property;

/**
 * Adds a setter that does not notify listeners.
 */
public interface DoubleProperty2 extends DoubleProperty {

	void initialize(double initialValue);

}
