/*
 * Writable string property combining the read-only view with set.
 */
package evrilio.property;

public interface StringProperty extends ReadOnlyStringProperty, ObjectProperty<String> {

}
