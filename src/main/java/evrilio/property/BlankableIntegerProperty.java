/*
 * Writable integer property that can also mark its value as blank.
 */
package evrilio.property;

public interface BlankableIntegerProperty extends IntegerProperty, ReadOnlyBlankableIntegerProperty {

	void setBlank(boolean newBlank);

}
