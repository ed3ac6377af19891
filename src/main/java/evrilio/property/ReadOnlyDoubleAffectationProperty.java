/*
 * Read-only property giving a double value for each Nameable key.
 */
package evrilio.property;

import evrilio.common.Nameable;

public interface ReadOnlyDoubleAffectationProperty<A extends Nameable> extends Property {
	double get(A key);
}
