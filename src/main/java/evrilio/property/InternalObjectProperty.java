package evrilio.property;

/**
 * Adds initialize, which sets the value as a separate call from set.
 */
public interface InternalObjectProperty<T> extends ObjectProperty<T> {
	/**
	 * Kept separate from set, so a class can load a value under different rules.
	 */
	void initialize(T newObject);

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalObjectProperty<T> addModificationListener(ModificationListener modificationListener);

}
