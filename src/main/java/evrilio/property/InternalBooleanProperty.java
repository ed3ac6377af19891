package evrilio.property;

/**
 * Adds a setter that does not notify listeners.
 */
public interface InternalBooleanProperty extends BooleanProperty {

	void initialize(boolean initialValue);

}
