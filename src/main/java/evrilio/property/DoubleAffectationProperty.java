/*
 * Adds a setter that maps each Nameable object to a double value.
 */
package evrilio.property;

import evrilio.common.Nameable;

public interface DoubleAffectationProperty<A extends Nameable> extends ReadOnlyDoubleAffectationProperty<A> {

	void set(A object, double newValue);

}
