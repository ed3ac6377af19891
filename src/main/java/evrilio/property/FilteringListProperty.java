/*
 * Read-only list holding, in their original order, the elements of another list property that are
 * instances of a given class. The elements are collected once in the constructor, so later changes
 * to the base property are not reflected; only the property name is still read from it.
 */
package evrilio.property;

import java.util.Iterator;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class FilteringListProperty<T> implements ReadOnlyListProperty<T> {

	private final ReadOnlyListProperty<?> baseListProperty;
	private final List2<T> list;

	public FilteringListProperty(ReadOnlyListProperty<?> baseListProperty, Class<T> objectClass) {
		this.baseListProperty = baseListProperty;
		list = new SmartList<>();
		// The isInstance test guards the unchecked cast below, so every stored element is a T.
		for (Object object : baseListProperty) {
			if (objectClass.isInstance(object))
				list.add((T) object);
		}
	}

	@Override
	public String getPropertyName() {
		return baseListProperty.getPropertyName();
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
	public Iterator<T> iterator() {
		return list.iterator();
	}

}
