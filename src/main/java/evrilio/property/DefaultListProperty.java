/*
 * Ordered list of non-null objects that fires ADD, REMOVE, CLEAR or SWITCH to listeners as it
 * changes. add appends by delegating to the indexed overload, so both paths share the null check.
 * zwitch swaps two neighbouring elements. initialize replaces the contents without notifying.
 */
package evrilio.property;

import java.util.Iterator;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class DefaultListProperty<T> extends AbstractProperty<DefaultListProperty<T>> implements InternalSwitchableListProperty<T> {

	private final List2<T> list;

	public DefaultListProperty(String propertyName) {
		super(propertyName);
		list = new SmartList<>();
	}

	public DefaultListProperty(String propertyName, final Sequence<T> initialObjects) {
		super(propertyName);
		list = new SmartList<>(initialObjects);
	}

	@Override
	public T get(int index) {
		return list.get(index);
	}

	@Override
	public int count() {
		return list.size();
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public int indexOf(T object) {
		return list.indexOf(object);
	}

	@Override
	public void add(T object) {
		add(object, list.size());
	}

	@Override
	public void add(T object, int index) {
		if (object == null)
			throw new IllegalArgumentException("Property \"" + propertyName + "\": Object to add must be not null");
		list.add(index, object);
		fireModified(ModificationType.ADD);
	}

	@Override
	public void remove(int index) {
		list.remove(index);
		fireModified(ModificationType.REMOVE);
	}

	@Override
	public void remove(T object) {
		if (object == null)
			throw new IllegalArgumentException("Property \"" + propertyName + "\": Object to remove must be not null");
		// Fires REMOVE only when the list reports that it held the object.
		if (list.remove(object))
			fireModified(ModificationType.REMOVE);
	}

	@Override
	public void clear() {
		// Listeners are told before the list is emptied, so they can still read the old contents;
		// an empty list fires nothing.
		if (!list.isEmpty())
			fireModified(ModificationType.CLEAR);
		list.clear();
	}

	@Override
	public void zwitch(T object1, T object2) {
		if (object1 == null)
			throw new IllegalArgumentException("Property \"" + propertyName + "\": Object 1 must be not null");
		if (object2 == null)
			throw new IllegalArgumentException("Property \"" + propertyName + "\": Object 2 must be not null");
		if (!list.contains(object1))
			throw new IllegalArgumentException("Property \"" + propertyName + "\": Object 1 is not contained by this list");
		if (!list.contains(object2))
			throw new IllegalArgumentException("Property \"" + propertyName + "\": Object 2 is not contained by this list");
		int object1Index = list.indexOf(object1);
		int object2Index = list.indexOf(object2);
		// The indices must differ by exactly one in either direction; two arguments that resolve
		// to the same element give equal indices and are rejected.
		if ((object1Index + 1 != object2Index) && (object1Index != object2Index + 1))
			throw new IllegalArgumentException("Property \"" + propertyName + "\": Object 1 and object 2 are not contiguous in this list");
		// With [a, b, c], zwitch(a, b) removes b at 1 and inserts it at 0, giving [b, a, c];
		// zwitch(b, a) removes a at 0, which shifts b to 0, then reinserts a at 1, also giving [b,
		// a, c].
		list.add(object1Index, list.remove(object2Index));
		fireModified(ModificationType.SWITCH);
	}

	@Override
	public Iterator<T> iterator() {
		return list.cloneSequence().iterator();
	}

	@Override
	public void initialize(final Sequence<T> initialObjects) {
		list.clear();
		list.addAll(initialObjects);
	}

}
