package de.brilevia.data;

/**
 * Key/value store that may forget entries; get gives null for an unknown key.
 */
public interface Cache<TKey, TValue> {

	TValue get(TKey key);

	void put(TKey key, TValue value);
}
