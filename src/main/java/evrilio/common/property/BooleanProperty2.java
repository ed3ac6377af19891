package evrilio.common.property;

/**
 * Adds a setter that does not notify listeners.
 */
public interface BooleanProperty2 extends BooleanProperty {

	void initialize(boolean initialValue);

}
