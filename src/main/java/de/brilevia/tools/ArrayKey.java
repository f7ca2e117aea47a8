/*
 * Wraps a sequence of values as one composite key whose equality and hash follow the element list,
 * in order, so it can key maps and sets or carry several values in one object.
 */
package de.brilevia.tools;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ArrayKey implements Serializable {

    List items;

    public ArrayKey(Object... items) {
        this.items = Arrays.asList(items);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ArrayKey))
            return false;

        ArrayKey arrayKey = (ArrayKey) o;

        return items != null ? items.equals(arrayKey.items) : arrayKey.items == null;
    }

    @Override
    public int hashCode() {
        return items != null ? items.hashCode() : 0;
    }

    public <T> T get(int inx) {
        return get(inx, null);
    }

    /**
     * Returns defaultValue for a negative or out-of-range index. The cast is unchecked, so a wrong
     * type fails only where the caller uses the result.
     */
    public <T> T get(int inx, T defaultValue) {
        return items != null && inx >= 0 && inx < items.size() ? (T) items.get(inx) : defaultValue;
    }

    public static ArrayKey create(Object... items) {
        return new ArrayKey(items);
    }

    public static <T> T get(ArrayKey key, int inx) {
        return get(key, inx, null);
    }

    public static <T> T get(ArrayKey key, int inx, T defaultValue) {
        return key != null ? key.get(inx, defaultValue) : defaultValue;
    }

    /**
     * A null key gives false. equals(key, "a", 1) is true only for a key built from "a", 1 in that
     * order.
     */
    public static boolean equals(ArrayKey key, Object... values) {
        return new ArrayKey(values).equals(key);
    }
}
