/*
 * Writable list property: append, insert at position, remove, and clear.
 */
package evrilio.property;

public interface ListProperty<T> extends ReadOnlyListProperty<T> {
	void add(T e);
	void add(T e,int position);
	
	void remove(int position);
	
	void remove(T e);
	
	void clear();
}
