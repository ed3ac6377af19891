/*
 * Wraps a private SmartList so that reads and writes run inside synchronized blocks on one private
 * lock object, which getLockObject also hands out. Bulk methods taking sequences, arrays or
 * cloners loop over add, taking the lock once per element rather than once for the batch. Because
 * the backing list is always a SmartList, iterator() returns a snapshot taken while the lock is
 * held, and the for-each loops here read that snapshot without further locking. Java monitors are
 * reentrant, so locked methods that call other locked methods on this object do not block
 * themselves.
 */
package evrilio.common;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.ListIterator;

public class SynchronizedList<T> implements List2<T>, Synchronized {
	/**
	 * Always a SmartList, created by either constructor; the list object itself is never returned.
	 */
	private final List2<T> list;

	private final Object lockObject;

	public SynchronizedList() {
		this.list = new SmartList<T>();
		lockObject = new Object();
	}

	/**
	 * Copies the collection's elements into a new backing list; the elements themselves are
	 * shared.
	 */
	public SynchronizedList(Collection<? extends T> collection) {
		this.list = new SmartList<T>(collection);
		lockObject = new Object();
	}

	@Override
	public boolean add(final T e) {
		synchronized (lockObject) {
			return list.add(e);
		}
	}

	@Override
	public List2<T> add2(T object) {
		synchronized (lockObject) {
			list.add(object);
		}
		return this;
	}

	@Override
	public void add(final int index, final T element) {
		synchronized (lockObject) {
			list.add(index, element);
		}
	}

	@Override
	public void addAll(List2<? extends T> list) {
		for (T element : list)
			this.add(element);
	}

	@Override
	public void addAll(List2<? extends T> list, Cloner<T> cloner) {
		for (T element : list)
			this.add(cloner.clone(element));
	}

	@Override
	public boolean addAll(final Collection<? extends T> c) {
		synchronized (lockObject) {
			return list.addAll(c);
		}
	}

	@Override
	public void addAll(Collection<? extends T> collection, Cloner<T> cloner) {
		for (T element : collection)
			this.add(cloner.clone(element));
	}

	@Override
	public void addAll(Sequence<? extends T> sequence) {
		for (T element : sequence)
			this.add(element);
	}

	@Override
	public void addAll(Sequence<? extends T> sequence, Cloner<T> cloner) {
		for (T element : sequence)
			this.add(cloner.clone(element));
	}

	@Override
	public boolean addAll(final int index, final Collection<? extends T> c) {
		synchronized (lockObject) {
			return list.addAll(index, c);
		}
	}

	@Override
	public void clear() {
		synchronized (lockObject) {
			list.clear();
		}
	}

	@Override
	public boolean contains(final Object o) {
		synchronized (lockObject) {
			return list.contains(o);
		}
	}

	@Override
	public boolean containsAll(final Collection<?> c) {
		synchronized (lockObject) {
			return list.containsAll(c);
		}
	}

	@Override
	public boolean containsAll(Sequence<?> sequence) {
		synchronized (lockObject) {
			for (Object element : sequence)
				if (!list.contains(element))
					return false;
			return true;
		}
	}

	@Override
	public boolean equals(final Object obj) {
		synchronized (lockObject) {
			return list.equals(obj);
		}
	}

	@Override
	public T get(final int index) {
		synchronized (lockObject) {
			return list.get(index);
		}
	}

	@Override
	public int hashCode() {
		synchronized (lockObject) {
			return list.hashCode();
		}
	}

	@Override
	public int indexOf(final Object o) {
		synchronized (lockObject) {
			return list.indexOf(o);
		}
	}

	@Override
	public boolean isEmpty() {
		synchronized (lockObject) {
			return list.isEmpty();
		}
	}

	/**
	 * The snapshot array is filled inside the lock, so the returned iterator can be used after the
	 * lock is released and never sees later changes.
	 */
	@Override
	public Iterator<T> iterator() {
		synchronized (lockObject) {
			return list.iterator();
		}
	}

	@Override
	public int lastIndexOf(final Object o) {
		synchronized (lockObject) {
			return list.lastIndexOf(o);
		}
	}

	/**
	 * Unlike iterator(), this returns ArrayList's live list iterator over the backing list, not a
	 * snapshot.
	 */
	@Override
	public ListIterator<T> listIterator() {
		synchronized (lockObject) {
			return list.listIterator();
		}
	}

	@Override
	public ListIterator<T> listIterator(final int index) {
		synchronized (lockObject) {
			return list.listIterator(index);
		}
	}

	@Override
	public boolean remove(final Object o) {
		synchronized (lockObject) {
			return list.remove(o);
		}
	}

	@Override
	public T remove(final int index) {
		synchronized (lockObject) {
			return list.remove(index);
		}
	}

	@Override
	public boolean removeAll(final Collection<?> c) {
		synchronized (lockObject) {
			return list.removeAll(c);
		}
	}

	@Override
	public boolean retainAll(final Collection<?> c) {
		synchronized (lockObject) {
			return list.retainAll(c);
		}
	}

	@Override
	public T set(final int index, final T element) {
		synchronized (lockObject) {
			return list.set(index, element);
		}
	}

	@Override
	public int size() {
		synchronized (lockObject) {
			return list.size();
		}
	}

	/**
	 * Returns an independent SmartList holding a copy of the range, not a view; writes to the
	 * result do not reach this list.
	 */
	@Override
	@Deprecated
	public List2<T> subList(final int fromIndex, final int toIndex) {
		synchronized (lockObject) {
			return new SmartList<T>(Collections.synchronizedList(list.subList(
					fromIndex, toIndex)));
		}
	}

	@Override
	public Object[] toArray() {
		synchronized (lockObject) {
			return list.toArray();
		}
	}

	@Override
	public <T> T[] toArray(final T[] a) {
		synchronized (lockObject) {
			return list.toArray(a);
		}
	}

	/**
	 * isEmpty and get each take the lock separately; null is returned for an empty list or a null
	 * first element.
	 */
	@Override
	public T getFirst() {
		if (!this.isEmpty())
			return this.get(0);
		else
			return null;
	}

	@Override
	public T getLast() {
		if (!this.isEmpty())
			return this.get(this.size() - 1);
		else
			return null;
	}

	@Override
	public void addAll(T[] array) {
		for (T element : array)
			this.add(element);
	}

	@Override
	public void addAll(T[] array, Cloner<T> cloner) {
		for (T element : array)
			this.add(cloner.clone(element));
	}

	/**
	 * Matches by identity (==), not equals; the for-each loop reads an iterator snapshot.
	 */
	@Override
	public boolean contains2(Object object) {
		synchronized (lockObject) {

			for (final T element : this)
				if (element == object)
					return true;
			return false;
		}
	}

	@Override
	public int indexOf2(Object object) {
		synchronized (lockObject) {

			for (int i = 0; i < this.size(); i++)
				if (get(i) == object)
					return i;
			return -1;
		}
	}

	/**
	 * The copy gets its own new lock object, so holding this list's lock does not guard the copy.
	 */
	@Override
	public List2<T> cloneList() {
		synchronized (lockObject) {
			return new SynchronizedList<T>(this);
		}
	}

	@Override
	public Sequence<T> cloneSequence() {
		synchronized (lockObject) {
			return new SynchronizedList<T>(this);
		}
	}

	@Override
	public Sequence<T> filter(Selector<T> filter) {
		synchronized (lockObject) {
			return Tools.applyFilter(this.cloneList(), filter);
		}
	}

	@Override
	public String toString() {
		synchronized (lockObject) {
			return list.toString();
		}
	}

	/**
	 * For a list of size 3, indices 0 to 2 give true, while -1 and 3 give false.
	 */
	public boolean isValidIndex(int index) {
		synchronized (lockObject) {
			return (index >= 0 && index < this.size());
		}
	}

	/**
	 * Code that synchronizes on this object blocks every locked method of the list until it
	 * releases it, which lets several calls run as one unit.
	 */
	@Override
	public Object getLockObject() {
		return lockObject;
	}
}
