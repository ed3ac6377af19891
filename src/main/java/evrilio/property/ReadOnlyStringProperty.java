/*
 * Read-only object property specialised to hold String values.
 */
package evrilio.property;

public interface ReadOnlyStringProperty extends ReadOnlyObjectProperty<String> {

}
