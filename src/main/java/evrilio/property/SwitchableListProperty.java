/*
 * List property that can also exchange two elements through zwitch.
 */
package evrilio.property;

public interface SwitchableListProperty<T> extends ListProperty<T> {
	void zwitch(T a, T b);
}
