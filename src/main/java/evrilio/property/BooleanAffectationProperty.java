/*
 * Adds a setter that maps each Nameable object to a boolean.
 */
package evrilio.property;

import evrilio.common.Nameable;

public interface BooleanAffectationProperty<A extends Nameable> extends ReadOnlyBooleanAffectationProperty<A> {

	void set(A object, boolean newValue);

}
