/*
 * Extends ArrayList with the List2 operations: first and last accessors that return null, bulk
 * adds from lists, collections, sequences and arrays that can pass each element through a Cloner,
 * and lookups by identity beside the equals-based ones inherited from ArrayList. Iteration runs
 * over a snapshot array, so the for-each loops used throughout see the contents as they were when
 * the loop started.
 */
package evrilio.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SmartList<T> extends ArrayList<T> implements List2<T>
{
	public SmartList()
	{
		super();
	}
	
	public SmartList(int initialCapacity)
	{
		super(initialCapacity);
	}
	
	public SmartList(List2<? extends T> list)
	{
		super(list);
	}
	
	public SmartList(List2<? extends T> list, Cloner<T> cloner)
	{
		for(T o : list)
			this.add(cloner.clone(o));
	}
	
	public SmartList(Collection<? extends T> collection)
	{
		super(collection);
	}
	
	public SmartList(Collection<? extends T> collection, Cloner<T> cloner)
	{
		for(T o : collection)
			this.add(cloner.clone(o));
	}
	
	public SmartList(Sequence<? extends T> sequence)
	{
		for(T o : sequence)
			this.add(o);
	}
	
	public SmartList(Sequence<? extends T> sequence, Cloner<T> cloner)
	{
		for(T o : sequence)
			this.add(cloner.clone(o));
	}
	
	/**
	 * ArrayList copies the wrapped array, so later writes to the array do not reach the list.
	 */
	public SmartList(T[] array)
	{
		super(Arrays.asList(array));
	}
	
	public SmartList(T[] array, Cloner<T> cloner)
	{
		for(T o : array)
			this.add(cloner.clone(o));
	}
	
	@Override
	public T getFirst()
	{
		// Returns null both for an empty list and when the first element is itself null.
		if (!this.isEmpty())
			return this.get(0);
		else
			return null;
	}

	@Override
	public T getLast()
	{
		if (!this.isEmpty())
			return this.get(this.size() - 1);
		else
			return null;
	}

	@Override
	public List2<T> add2(T object)
	{
		this.add(object);
		return this;
	}
	
	@Override
	public void addAll(List2<? extends T> list)
	{
		for (T element : list)
			this.add(element);
	}
	
	@Override
	public void addAll(List2<? extends T> list, Cloner<T> cloner)
	{
		for (T element : list)
			this.add(cloner.clone(element));
	}
	
	@Override
	public void addAll(Collection<? extends T> collection, Cloner<T> cloner)
	{
		for(T element : collection)
			this.add(cloner.clone(element));
	}
	
	@Override
	public void addAll(Sequence<? extends T> sequence)
	{
		for (T element : sequence)
			this.add(element);
	}
	
	@Override
	public void addAll(Sequence<? extends T> sequence, Cloner<T> cloner)
	{
		for (T element : sequence)
			this.add(cloner.clone(element));
	}
	
	@Override
	public void addAll(T[] array)
	{
		for (T element : array)
			this.add(element);
	}
	
	@Override
	public void addAll(T[] array, Cloner<T> cloner)
	{
		for(T element : array)
			this.add(cloner.clone(element));
	}

	/**
	 * Compares with == rather than equals, so an equal but distinct object is not found; indexOf2
	 * matches the same way.
	 */
	@Override
	public boolean contains2(Object object)
	{
		for (T element : this)
			if (element == object)
				return true;
		return false;
	}

	@Override
	public boolean containsAll(Sequence<?> sequence)
	{
		for (Object element : sequence)
			if (!this.contains(element))
				return false;
		return true;
	}
	
	@Override
	public int indexOf2(Object object)
	{
		for (int i = 0; i < this.size(); i++)
			if (this.get(i) == object)
				return i;
		return -1;
	}

	/**
	 * The cast selects the Collection constructor, giving a shallow copy whose elements are shared
	 * with this list.
	 */
	@Override
	public List2<T> cloneList()
	{
		return new SmartList<T>((Collection<? extends T>) this);
	}

	@Override
	public Sequence<T> cloneSequence()
	{
		return new SmartList<T>((Collection<? extends T>) this);
	}

	@Override
	public Iterator<T> iterator()
	{
		// Iterates over a snapshot of the list
		return new Iterator<T>()
		{
			// The array is copied when iterator() is called, so later adds or removes neither
			// appear nor cause ConcurrentModificationException; remove() is not overridden, so
			// Java's default throws UnsupportedOperationException.
			private final Object[] array = toArray();
			private int cursor = 0;
			
			@Override
			public boolean hasNext()
			{
				return (cursor < array.length);
			}

			@SuppressWarnings("unchecked")
			@Override
			public T next()
			{
				if (cursor < array.length)
					return (T)array[cursor++];
				else
					throw new NoSuchElementException();
			}
		};
	}
	
	/**
	 * Hands Tools.applyFilter a copy from cloneList instead of this list itself.
	 */
	@Override
	public Sequence<T> filter(Selector<T> filter)
	{
		return Tools.applyFilter(this.cloneList(), filter);
	}
}
