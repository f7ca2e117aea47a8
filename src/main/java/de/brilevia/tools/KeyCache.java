package de.brilevia.tools;

/**
 * One cached value together with the keys it was made for. A lookup with other keys misses.
 */
public class KeyCache<T> {

    final ArrayKey key;
    final T value;

    KeyCache(T value, ArrayKey key) {
        this.value = value;
        this.key = key;
    }

    /**
     * The cached value if the cache was made for exactly these keys, else null.
     */
    public static <T> T get(KeyCache<T> cache, Object... keys) {
        if (cache == null) {
            return null;
        }
        return cache.key.equals(new ArrayKey(keys)) ? cache.value : null;
    }

    /**
     * A new cache holding the value for these keys; it replaces the old one.
     */
    public static <T> KeyCache<T> set(T value, Object... keys) {
        return new KeyCache<T>(value, new ArrayKey(keys));
    }
}
