package de.brilevia.data.cache;

/**
 * Cache kept in files, so entries outlive the process.
 */
public interface FileCache<TKey, TValue> {

	/**
	 * Stores the value; failures only cost the cache entry.
	 */
	void addToCache(TKey key, TValue value);

	/**
	 * The stored value, or null if there is none or it cannot be read.
	 */
	TValue tryGetFromCache(TKey key);
}
