package evrilio.property;

/**
 * Adds a setter that does not notify listeners.
 */
public interface InternalDoubleProperty extends DoubleProperty {

	void initialize(double initialValue);

}
