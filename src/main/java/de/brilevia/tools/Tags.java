package de.brilevia.tools;

import android.util.SparseArray;

/**
 * Objects kept under int keys (resource ids), like View.setTag(int, Object) for non-views.
 */
public class Tags {

    final SparseArray<Object> tags = new SparseArray<Object>();

    public Object getTag(int key) {
        return tags.get(key);
    }

    public void setTag(int key, Object tag) {
        tags.put(key, tag);
    }

    public void removeTag(int key) {
        tags.remove(key);
    }
}
