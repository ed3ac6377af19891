package evrilio.common.property;

/**
 * Adds a setter that does not notify listeners.
 */
public interface IntegerProperty2 extends IntegerProperty {

	void initialize(int initialValue);

}
