/*
 * Presents a read-only, type-filtered view over another List2: on every read it walks the backing
 * list and keeps only the elements that are instances of filteringType. Nothing is cached, so each
 * query reflects the backing list as it is at that moment. Every method that would modify the view
 * throws IllegalStateException, and so does filter.
 */
package evrilio.common;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * View-like list that keeps elements with desired value type, preserving others in backedList.
 * Method filter is not supported, as also all modification methods, as this is view.
 */
public class ListView <T extends Object> implements List2 <T> {
	private final Class <T> filteringType;
	private final List2 <? super T> backedList;

	/**
	 * Arrays.asList presents the array as a list for SmartList. Elements that are not instances of
	 * filteringType stay in it but are hidden from every read of the view.
	 */
	public ListView(Class <T> filteringType, T[] backedElements) {
		this(filteringType, new SmartList <T> (Arrays.asList(backedElements)));
	}

	/**
	 * The backing list is stored by reference, not copied, so later changes made to it directly
	 * appear in the next read of this view.
	 */
	public ListView(Class <T> filteringType, List2 <? super T> backedList) {
		this.filteringType = filteringType;
		this.backedList = backedList;
	}

	//	Returns filtered list built from backedList
	private List2 <T> getFilteredList() {
		// A fresh list is built on each call. For example, a backing list [1, "a", null, 2] with
		// Integer.class gives [1, 2], so size() is 2 and get(1) is 2.
		List2 <T> filteredList = new SmartList <T> ();
		// isInstance returns false for null, so nulls are dropped; a passing element is known to
		// be a T, which makes the unchecked cast below hold.
		for (Object element : backedList)
			if (filteringType.isInstance(element))
				filteredList.add((T) element);
		return filteredList;
	}

	/**
	 * Each read delegates to a newly filtered list, so every call costs a full pass over the
	 * backing list; a loop calling get(i) for each index is therefore quadratic.
	 */
	@Override
	public int size() { return getFilteredList().size(); }
	@Override
	public boolean isEmpty() { return getFilteredList().isEmpty(); }
	@Override
	public boolean contains(Object o) { return getFilteredList().contains(o); }
	@Override
	public Iterator <T> iterator() { return getFilteredList().iterator(); }
	@Override
	public Object[] toArray() { return getFilteredList().toArray(); }
	@Override
	public <T> T[] toArray(T[] a) { return getFilteredList().toArray(a); }
	/**
	 * All mutators throw, so the backing list can be changed only through its own reference.
	 */
	@Override
	public boolean add(T e) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public List2 <T> add2(T object) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public boolean remove(Object o) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public boolean containsAll(Collection <?> c) { return getFilteredList().containsAll(c); }
	@Override
	public void addAll(List2 <? extends T> list) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public void addAll(List2 <? extends T> list, Cloner <T> cloner) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public boolean addAll(Collection <? extends T> c) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public void addAll(Collection <? extends T> collection, Cloner <T> cloner) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public void addAll(Sequence <? extends T> sequence) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public void addAll(Sequence <? extends T> sequence, Cloner <T> cloner) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public boolean addAll(int index, Collection <? extends T> c) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public boolean removeAll(Collection <?> c) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public boolean retainAll(Collection <?> c) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public void clear() { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public T get(int index) { return getFilteredList().get(index); }
	@Override
	public T set(int index, T element) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public void add(int index, T element) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public T remove(int index) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public int indexOf(Object o) { return getFilteredList().indexOf(o); }
	@Override
	public int lastIndexOf(Object o) { return getFilteredList().lastIndexOf(o); }
	@Override
	public ListIterator <T> listIterator() { return getFilteredList().listIterator(); }
	@Override
	public ListIterator <T> listIterator(int index) { return getFilteredList().listIterator(index); }
	/**
	 * The slice comes from a freshly filtered, independent list, so the result does not follow
	 * later changes to the backing list, unlike the view itself.
	 */
	@Override
	public List2 <T> subList(int fromIndex, int toIndex) { return new SmartList <T> (getFilteredList().subList(fromIndex, toIndex)); }
	@Override
	public T getFirst() { return getFilteredList().getFirst(); }
	@Override
	public T getLast() { return getFilteredList().getLast(); }
	@Override
	public void addAll(T[] array) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public void addAll(T[] array, Cloner <T> cloner) { throw new IllegalStateException("Cannot modify a view"); }
	@Override
	public boolean contains2(Object object) { return getFilteredList().contains2(object); }
	@Override
	public boolean containsAll(Sequence <?> sequence) {
		// Filtering is done once for the whole check; an empty sequence returns true.
		List2 <T> filteredList = getFilteredList();
		for (Object e : sequence)
			if (!filteredList.contains(e))
				return false;
		return true;
	}
	@Override
	public int indexOf2(Object object) { return getFilteredList().indexOf2(object); }
	/**
	 * Both clones share the same backing list rather than copying it, so they stay live views of
	 * the same data.
	 */
	@Override
	public List2 <T> cloneList() { return new ListView <T> (filteringType, backedList); } //	Cloning the view
	@Override
	public Sequence <T> cloneSequence() { return new ListView <T> (filteringType, backedList); } //	Cloning the view
	@Override
	public Sequence <T> filter(Selector <T> filter) {  throw new IllegalStateException("ListView is not filterable"); }
}
