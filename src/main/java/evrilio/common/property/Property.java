package evrilio.common.property;

/**
 * Base of every property; each exposes a name.
 */
public interface Property {
	String getPropertyName();
}
