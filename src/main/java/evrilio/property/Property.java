/*
 * Root property contract: every property exposes its name through getPropertyName.
 */
package evrilio.property;

public interface Property {
	String getPropertyName();
}
