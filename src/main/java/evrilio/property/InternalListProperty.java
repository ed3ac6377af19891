package evrilio.property;

import evrilio.common.Sequence;

/**
 * Adds initialize, which replaces the whole content from a sequence in one call.
 */
public interface InternalListProperty<T> extends ListProperty<T> {
	/**
	 * Replaces the whole content in one call, unlike clear followed by repeated adds.
	 */
	void initialize(Sequence<T> newList);

	/**
	 * Registers a listener told of every notified change; returns this property.
	 */
	InternalListProperty<T> addModificationListener(ModificationListener modificationListener);

}
