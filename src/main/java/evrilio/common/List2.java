package evrilio.common;

import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;
import java.util.stream.Stream;

/**
 * More powerful List interface.
 * Also several add methods are added that support cloning.
 */
public interface List2 <T> extends List <T>, Sequence <T>, RandomAccess {
	/**
	 * Unlike add, returns a list so that calls can be chained.
	 */
	List2 <T> add2(T object);
	void addAll(List2 <? extends T> objects2);
	/**
	 * Each element is passed through the cloner before being added, so the copies rather than the
	 * originals are stored.
	 */
	void addAll(List2 <? extends T> objects2, Cloner <T> cloner);
	void addAll(Collection <? extends T> objects, Cloner <T> cloner);
	void addAll(Sequence <? extends T> objects);
	void addAll(Sequence <? extends T> objects, Cloner <T> cloner);
	void addAll(T[] objects);
	void addAll(T[] objects, Cloner <T> cloner);
	List2<T> cloneList();
	/**
	 * List and Sequence both give a stream; the list's one is kept.
	 */
	@Override
	default Stream<T> stream() {
		return List.super.stream();
	}
}
