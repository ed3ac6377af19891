package evrilio.common;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * L'objet <code>DuplicateMap</code> diffère de la classe <code>HashMap</code> par le fait que les clefs et valeurs peuvent être dupliquées.
 * <p>
 * Une <code>DuplicateMap</code> est donc en fait une liste d'objets sous forme <code>clef-valeur</code>, ces éléments pouvant être dupliqués.
 *
 * @param <K> Type correspondant à la clef des éléments de la <code>DuplicateMap</code>.
 * @param <V> Type correspondant aux valeurs des éléments de la <code>DuplicateMap</code>.
 */
public class DuplicateMap<K, V> implements OrderedMap<K, V>, Synchronized {

	/**
	 * Entries kept in insertion order; the same key, and the same key-value pair, may appear any
	 * number of times.
	 */
	private final List2<AbstractMap.SimpleEntry<K, V>> entries;

	/**
	 * Objet utilisé pour synchroniser l'accès à l'objet.
	 */
	private final Object lockObject;

	/**
	 * Crée une <code>DuplicateMap</code> par défaut vide, par exemple :
	 * <pre>
	 * <code>DuplicateMap<String, Integer> dupMap = new DuplicateMap<String, Integer>();</code></pre>
	 * Le type de la <code>DuplicateMap</code> ne peut être modifié après sa création.
	 */
	public DuplicateMap() {
		// Every constructor must set both fields, since all methods lock on lockObject.
		entries = new SmartList<>();
		lockObject = new Object();
	}

	/**
	 * Crée une <code>DuplicateMap</code> à partir des éléments contenus dans la <code>Map</code> passée en paramètre.
	 *
	 * @param map un objet implémentant l'interface <code>Map</code>.
	 */
	public DuplicateMap(Map<K, V> map) {
		entries = new SmartList<>();
		lockObject = new Object();
		// Runs after lockObject is set, because putAll synchronizes on it.
		this.putAll(map);
	}

	/**
	 * Retourne le nombre d'éléments dans cette <code>DuplicateMap</code>.
	 *
	 * @return le nombre d'éléments.
	 * @see Map#size()
	 */
	@Override
	public int size() {
		synchronized (lockObject) {
			return entries.size();
		}
	}

	/**
	 * Indique si cette <code>DuplicateMap</code> ne contient aucun élément.
	 *
	 * @return <code>true</code> si la <code>DuplicateMap</code> ne contient aucun élément, sinon <code>false</code>.
	 * @see Map#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		synchronized (lockObject) {
			return entries.isEmpty();
		}
	}

	/**
	 * Indique si cette <code>DuplicateMap</code> contient une clef associée à un élément.
	 *
	 * @param key la clef à vérifier.
	 * @return <code>true</code> si la <code>DuplicateMap</code> contient la clef, sinon <code>false</code>.
	 * @see Map#containsKey(Object)
	 */
	@Override
	public boolean containsKey(Object key) {
		synchronized (lockObject) {
			for (Map.Entry<K, V> entry : entries) {
				// Calls equals on the stored key, so a null key already stored throws
				// NullPointerException here; a null argument simply never matches.
				if (entry.getKey().equals(key)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Indique si un ou plusieurs élément(s) de cette <code>DuplicateMap</code> est associé à la valeur donnée.
	 *
	 * @param value la valeur à vérifier.
	 * @return <code>true</code> si la <code>DuplicateMap</code> contient une ou plusieurs valeur(s), sinon <code>false</code>.
	 * @see Map#containsValue(Object)
	 */
	@Override
	public boolean containsValue(Object value) {
		synchronized (lockObject) {
			for (Map.Entry<K, V> entry : entries) {
				// Same rule as containsKey: a stored null value throws NullPointerException.
				if (entry.getValue().equals(value)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Retourne la première valeur associée à cette clef, ou <code>null</code> si la clef n'est pas présente dans la <code>DuplicateMap</code>. Pour récupérer toutes les valeurs, voir la méthode {@link #getAll(Object)}.
	 *
	 * @param key la clef à rechercher.
	 * @return la première valeur associée à la clef.
	 * @see Map#get(Object)
	 * @see #getAll(Object)
	 */
	@Override
	public V get(Object key) {
		synchronized (lockObject) {
			// Returns the earliest inserted match; null also results when the first matching entry
			// holds null.
			for (Map.Entry<K, V> entry : entries) {
				if (entry.getKey().equals(key)) {
					return entry.getValue();
				}
			}
			return null;
		}
	}

	/**
	 * Retourne un tableau contenant toutes les valeurs associées à cette clef, vide si la clef n'est pas présente dans la <code>DuplicateMap</code>. Pour récupérer la première valeur correspondant à cette clef, voir la méthode {@link #get(Object)}.
	 *
	 * @param key la clef à rechercher.
	 * @return toutes les valeurs associées à la clef.
	 * @see #get(Object)
	 */
	public Object[] getAll(Object key) {
		synchronized (lockObject) {
			final List2<V> results = new SmartList<>();
			for (Map.Entry<K, V> entry : entries) {
				if (entry.getKey().equals(key)) {
					results.add(entry.getValue());
				}
			}
			// Returns Object[] rather than V[] because the element type is erased; empty array
			// when nothing matches.
			return results.toArray();
		}
	}

	/**
	 * Always appends, even when the key exists, and always returns null, so callers cannot learn a
	 * previous value.
	 */
	@Override
	public V put(K key, V value) {
		synchronized (lockObject) {
			entries.add(new AbstractMap.SimpleEntry<>(key, value));
		}
		return null;
	}

	/**
	 * @deprecated Pour supprimer un élément de la <code>DuplicateMap</code>, voir la méthode {@link #removeAll(Object)}.
	 */
	@Override
	@Deprecated
	public V remove(Object key) {
		synchronized (lockObject) {
			// Iterates over an array copy so removing from entries does not disturb the loop.
			for (AbstractMap.SimpleEntry<K, V> entry : entries.toArray(new AbstractMap.SimpleEntry[entries.size()])) {
				if (entry.getKey().equals(key)) {
					entries.remove(entry);
					// Removes only the first matching entry; other entries with the same key stay.
					return entry.getValue();
				}
			}
			return null;
		}
	}

	/**
	 * Supprime tous les éléments associés à la clef donnée.
	 *
	 * @param key la clef à rechercher.
	 * @return un tableau contenant toutes les éléments associées à la clef.
	 */
	public Object[] removeAll(Object key) {
		synchronized (lockObject) {
			final List2<V> results = new SmartList<>();
			// Copy taken first so every matching entry can be removed during the loop.
			for (AbstractMap.SimpleEntry<K, V> entry : entries.toArray(new AbstractMap.SimpleEntry[entries.size()])) {
				if (entry.getKey().equals(key)) {
					entries.remove(entry);
					results.add(entry.getValue());
				}
			}
			return results.toArray(new Object[results.size()]);
		}
	}

	/**
	 * Ajoute tous les éléments de la <code>Map</code> à la fin de cette <code>DuplicateMap</code>.
	 *
	 * @param map la <code>Map</code> contenant les éléments à ajouter.
	 */
	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		synchronized (lockObject) {
			final Set<? extends Entry<? extends K, ? extends V>> set = map.entrySet();
			// Entries are copied one by one as new SimpleEntry objects, appended after the
			// existing ones.
			for (Map.Entry entry : set.toArray(new Map.Entry[set.size()])) {
				entries.add(new AbstractMap.SimpleEntry<K, V>((K) entry.getKey(), (V) entry.getValue()));
			}
		}
	}

	/**
	 * Enlève tous les éléments contenus dans la <code>DuplicateMap</code>.
	 *
	 * @see Map#clear()
	 */
	@Override
	public void clear() {
		synchronized (lockObject) {
			entries.clear();
		}
	}

	/**
	 * Retourne un <code>Set</code> contenant les clefs des éléments de la <code>DuplicateMap</code>.
	 *
	 * @return un <code>Set</code> contenant les clefs.
	 */
	@Override
	public Set<K> keySet() {
		synchronized (lockObject) {
			// Duplicate keys collapse, and insertion order is lost; the set is a snapshot, not a
			// live view.
			final Set<K> set = new HashSet<>();
			for (Map.Entry<K, V> entry : entries) {
				set.add(entry.getKey());
			}
			return set;
		}
	}

	/**
	 * Retourne une collection contenant les valeurs des éléments de la <code>DuplicateMap</code>.
	 *
	 * @return une collection contenant les valeurs.
	 */
	@Override
	public Collection<V> values() {
		synchronized (lockObject) {
			// Duplicate values collapse, so size may be smaller than size(); changes to the result
			// do not affect the map.
			final Set<V> set = new HashSet<>();
			for (Map.Entry<K, V> entry : entries) {
				set.add(entry.getValue());
			}
			return set;
		}
	}

	/**
	 * Retourne une collection contenant le set de tous les éléments (couples clef-valeur) de la <code>DuplicateMap</code>.
	 *
	 * @return un set contenant les éléments de la <code>DuplicateMap</code>.
	 */
	@Override
	public Set<Entry<K, V>> entrySet() {
		synchronized (lockObject) {
			// Duplicates are lost only for pairs equal as SimpleEntry (same key and value); order
			// is not kept.
			return new HashSet<>(entries);
		}
	}

	/**
	 * Ordered snapshot holding every entry, duplicates included.
	 */
	@Override
	public List2<Entry<K, V>> entryList() {
		synchronized (lockObject) {
			return new SmartList<>(entries);
		}
	}

	/**
	 * Keys in insertion order with duplicates; entryList reacquires the same lock, which Java
	 * monitors allow.
	 */
	@Override
	public List2<K> keyList() {
		synchronized (lockObject) {
			final List2<K> l = new SmartList<>();
			for (Map.Entry<K, V> entry : entryList()) {
				l.add(entry.getKey());
			}
			return l;
		}
	}

	/**
	 * Exposed so callers can hold the lock across several calls made atomic together.
	 */
	@Override
	public Object getLockObject() {
		return lockObject;
	}
}
