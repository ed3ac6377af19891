package evrilio.property;

/**
 * Writable string property with initialize.
 */
public interface InternalStringProperty extends StringProperty, InternalObjectProperty<String> {

}
