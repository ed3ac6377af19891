/*
 * Read-only double; squared() calls get() twice, so 3 gives 9.
 */
package evrilio.property;

public interface ReadOnlyDoubleProperty extends Property {
	double get();
	
	default double squared() {
		return get() * get();
	}
}
