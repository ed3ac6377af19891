package evrilio.common.property;

import evrilio.common.Sequence;

/**
 * Adds initialize, which replaces the whole content from a sequence in one call.
 */
public interface ListProperty2<T> extends ListProperty<T> {
	void initialize(Sequence<T> newList);
}
