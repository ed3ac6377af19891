package evrilio.property;

import java.util.Collection;
import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Nameable;

/**
 * Adds bulk initialize from entries and a sorted list of the current entries.
 */
public interface InternalObjectAffectationProperty<A extends Nameable, B> extends ObjectAffectationProperty<A, B> {
	/**
	 * Takes key-value pairs, so a map's entrySet can be passed directly.
	 */
	void initialize(Collection<Map.Entry<A,B>> entries);
	/**
	 * Gives the entries as an indexed list rather than a lookup.
	 */
	List2<Map.Entry<A,B>> sortedList();

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalObjectAffectationProperty<A, B> addModificationListener(ModificationListener modificationListener);

}
