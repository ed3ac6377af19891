package evrilio.property;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * Read-only indexed list that can also be iterated.
 */
public interface ReadOnlyListProperty<T> extends Property, Iterable<T> {
	T get(int position);
	
	int count();
	
	boolean isEmpty();
	
	int indexOf(T object);

	/**
	 * A copy of the current elements, in order; later changes of the property do not show in it.
	 */
	default Sequence<T> sequence() {
		SmartList<T> list = new SmartList<>(count());
		for (T element : this)
			list.add(element);
		return list;
	}

	/**
	 * A sequential stream over the elements, in order.
	 */
	default Stream<T> stream() {
		return StreamSupport.stream(spliterator(), false);
	}

	/**
	 * True if an element equals the object.
	 */
	default boolean contains(T object) {
		return indexOf(object) >= 0;
	}

	/**
	 * Index of the element that is the object itself (identity, not equals), or -1.
	 */
	default int indexOf2(T object) {
		for (int i = 0; i < count(); i++)
			if (get(i) == object)
				return i;
		return -1;
	}
}
