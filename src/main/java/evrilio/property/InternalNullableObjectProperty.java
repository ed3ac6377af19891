package evrilio.property;

/**
 * Nullable object property that also offers initialize from InternalObjectProperty.
 */
public interface InternalNullableObjectProperty<T> extends NullableObjectProperty<T>, InternalObjectProperty<T> {

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalNullableObjectProperty<T> addModificationListener(ModificationListener modificationListener);

}
