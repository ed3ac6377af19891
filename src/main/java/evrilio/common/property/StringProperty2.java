package evrilio.common.property;

/**
 * Writable string property with initialize.
 */
public interface StringProperty2 extends StringProperty, ObjectProperty2<String> {

}
