package evrilio.common.property;

/**
 * Adds initialize, which sets the value as a separate call from set.
 */
public interface ObjectProperty2<T> extends ObjectProperty<T> {
	void initialize(T newObject);
}
