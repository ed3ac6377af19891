/*
 * Writable keyed property: stores a value B for each Nameable key.
 */
package evrilio.property;

import evrilio.common.Nameable;

public interface ObjectAffectationProperty<A extends Nameable,B> extends ReadOnlyObjectAffectationProperty<A, B> {
	void set(A clé, B valeur);
}
