/*
 * HashMap from typed keys to values; get2 and put2 cast to the key's type parameter so callers
 * need no casts, while the plain get and put are deprecated.
 */
package evrilio.common;

import java.util.HashMap;

public abstract class GraphicalRules extends HashMap<GraphicalRules.Key<?>, Object> {

	@Deprecated
	@Override
	public Object put(Key<?> hintKey, Object hintValue) {
		return super.put(hintKey, hintValue);
	}

	@Deprecated
	@Override
	public Object get(Object key) {
		return super.get((Key<?>) key);
	}

	public <T> T get2(Key<T> hintKey) {
		return (T) get(hintKey);
	}

	public <T> T put2(Key<T> hintKey, T hintValue) {
		return (T) put(hintKey, hintValue);
	}

	/**
	 * Falls back only when the key is absent, so a key mapped to null returns null.
	 */
	public <T> T get2(Key<T> hintKey, T defaultValue) {
		return isKeyPresent(hintKey) ? get2(hintKey) : defaultValue;
	}

	public boolean isKeyPresent(Key<?> hintKey) {
		return containsKey(hintKey);
	}

	public static interface Key<T> {

	}
}
