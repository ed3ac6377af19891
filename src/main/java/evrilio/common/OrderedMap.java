package evrilio.common;

import java.util.Map;

/** 
 * Interface of maps wich are able to keep an internal order
 * of keys (for example the same order as when elements were
 * inserted).
 * 
 */

public interface OrderedMap<K, V> extends Map<K, V> {
	/**
	 * @return The keys ordered in an internal manner (for example the same order
	 * as when elements were inserted)
	 */
	public List2<K> keyList();
	
	/**
	 * Entries in the same internal order as keyList, for example insertion order.
	 */
	public List2<Map.Entry<K, V>> entryList();
	
}
