package evrilio.common.property;

/**
 * Read-only int value.
 */
public interface ReadOnlyIntegerProperty extends Property {
	int get();
}
