/*
 * An ordered, indexed sequence with no methods that change it, marked RandomAccess so reading by
 * index is expected to be fast. It can be iterated, copied with cloneSequence, narrowed with a
 * Selector through filter, and streamed.
 */
package evrilio.common;

import java.util.Collection;
import java.util.RandomAccess;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface Sequence<T> extends Iterable<T>, RandomAccess {
	Sequence<T> cloneSequence();

	boolean contains(Object element);

	boolean contains2(Object element);

	boolean containsAll(Collection<?> col);
	
	boolean containsAll(Sequence<?> col);

	T get(int index);
	
	T getFirst();
	
	T getLast();

	int indexOf(Object element);

	int indexOf2(Object element);

	boolean isEmpty();

	int lastIndexOf(Object element);

	int size();

	Object[] toArray();

	<T> T[] toArray(T[] array);
	
	Sequence<T> filter(Selector<T> selector);

	/**
	 * A sequential stream over the elements, in order.
	 */
	default Stream<T> stream() {
		// Uses Iterable's spliterator, which unless overridden wraps iterator() with an unknown
		// size.
		return StreamSupport.stream(spliterator(), false);
	}
}
