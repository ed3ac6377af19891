/*
 * Read-only property giving a boolean value for each Nameable key.
 */
package evrilio.property;

import evrilio.common.Nameable;

public interface ReadOnlyBooleanAffectationProperty<A extends Nameable> extends Property {
	boolean get(A key);
}
