/*
 * Read-only property giving a value of type B for each Nameable key.
 */
package evrilio.property;

import evrilio.common.Nameable;

public interface ReadOnlyObjectAffectationProperty<A extends Nameable, B> extends Property {
	B get(A clé);
}
