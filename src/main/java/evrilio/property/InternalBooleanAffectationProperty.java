package evrilio.property;

import java.util.Collection;
import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Nameable;

/**
 * Adds bulk loading without events and a sorted view of all entries.
 */
public interface InternalBooleanAffectationProperty<A extends Nameable> extends BooleanAffectationProperty<A> {

	/**
	 * Takes key-value pairs, so a map's entrySet can be passed directly; no events fire.
	 */
	void initialize(Collection<Map.Entry<A, Boolean>> initialAffectations);

	/**
	 * Gives the entries as an indexed list rather than a lookup.
	 */
	List2<Map.Entry<A, Boolean>> sortedList();

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalBooleanAffectationProperty<A> addModificationListener(ModificationListener modificationListener);

}
