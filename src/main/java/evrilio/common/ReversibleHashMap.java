package evrilio.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * HashMap that can also be searched and emptied by value.
 */
@SuppressWarnings("serial")
public class ReversibleHashMap<K, V> extends HashMap<K, V> {

	/**
	 * The first key found that is mapped to the value, or null.
	 */
	public K reversedGet(Object value) {
		// This is a linear scan. With several keys for the value, which key is returned follows
		// HashMap's iteration order, not insertion order.
		for (Map.Entry<K, V> entry : entrySet())
			if (entry.getValue() == null ? value == null : entry.getValue().equals(value))
				return entry.getKey();
		return null;
	}

	/**
	 * Removes every mapping to the value. Returns true if one was removed.
	 */
	public boolean reversedRemove(Object value) {
		boolean removed = false;
		Iterator<Map.Entry<K, V>> iterator = entrySet().iterator();
		while (iterator.hasNext()) {
			V v = iterator.next().getValue();
			if (v == null ? value == null : v.equals(value)) {
				// Removing through the iterator keeps the scan from failing with
				// ConcurrentModificationException.
				iterator.remove();
				removed = true;
			}
		}
		return removed;
	}
}
