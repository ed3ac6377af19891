/*
 * Writable double property that can also mark its value as blank.
 */
package evrilio.property;

public interface BlankableDoubleProperty extends DoubleProperty, ReadOnlyBlankableDoubleProperty {

	void setBlank(boolean newBlank);

}
