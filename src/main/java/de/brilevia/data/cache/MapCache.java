package de.brilevia.data.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import de.brilevia.core.F;

/**
 * Memory cache over a map; it keeps every entry until it is removed. Safe for use from several
 * threads. Putting null removes the key.
 */
public class MapCache<TKey, TValue> implements MemoryCache<TKey, TValue> {

	final Map<TKey, TValue> map = new HashMap<TKey, TValue>();

	@Override
	public TValue get(TKey key) {
		synchronized (map) {
			return map.get(key);
		}
	}

	@Override
	public void put(TKey key, TValue value) {
		synchronized (map) {
			if (value == null) {
				map.remove(key);
			} else {
				map.put(key, value);
			}
		}
	}

	@Override
	public void clear() {
		synchronized (map) {
			map.clear();
		}
	}

	@Override
	public void clear(F.Function2<TKey, TValue, Boolean> filter) {
		synchronized (map) {
			Iterator<Map.Entry<TKey, TValue>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<TKey, TValue> entry = iterator.next();
				if (Boolean.TRUE.equals(filter.perform(entry.getKey(), entry.getValue()))) {
					iterator.remove();
				}
			}
		}
	}
}
