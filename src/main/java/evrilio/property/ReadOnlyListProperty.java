package evrilio.property;

/**
 * Read-only indexed list that can also be iterated.
 */
public interface ReadOnlyListProperty<T> extends Property, Iterable<T> {
	T get(int position);
	
	int count();
	
	boolean isEmpty();
	
	int indexOf(T object);
}
