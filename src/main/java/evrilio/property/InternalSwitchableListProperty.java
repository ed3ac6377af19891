package evrilio.property;

/**
 * Switchable list property with initialize.
 */
public interface InternalSwitchableListProperty<T> extends SwitchableListProperty<T>, InternalListProperty<T> {

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalSwitchableListProperty<T> addModificationListener(ModificationListener modificationListener);

}
