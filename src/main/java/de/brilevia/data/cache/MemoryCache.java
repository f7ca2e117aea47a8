package de.brilevia.data.cache;

import de.brilevia.core.F;
import de.brilevia.data.Cache;

/**
 * Cache held in memory.
 */
public interface MemoryCache<TKey, TValue> extends Cache<TKey, TValue> {

	@Override
	TValue get(TKey key);

	@Override
	void put(TKey key, TValue value);

	void clear();

	/**
	 * Removes every entry for which the filter gives true.
	 */
	void clear(F.Function2<TKey, TValue, Boolean> filter);
}
