package evrilio.property;

/**
 * Switchable list property with initialize.
 */
public interface InternalSwitchableListProperty<T> extends SwitchableListProperty<T>, InternalListProperty<T> {

}
