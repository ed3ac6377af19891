package evrilio.common.property;

/**
 * Switchable list property with initialize.
 */
public interface SwitchableListProperty2<T> extends SwitchableListProperty<T>, ListProperty2<T> {

}
