/*
 * Groups a list adapter's items by a key that subclasses supply, so that a StickyGridHeaders grid
 * can draw a header above each run of items with the same key. setItems regroups the incoming list
 * with Utils.groupList and replaces the list's contents with the flattened groups before passing
 * it to the base adapter. getHeaderId turns each item's key into a header id through hashCode.
 * getHeaderOffset and the nested section indexer walk those ids to turn item positions into grid
 * positions that also count header cells. The indexer caches its sections until
 * notifyDataSetChanged drops them.
 */
package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import de.brilevia.core.F;
import de.brilevia.custom.gridview.StickyGridHeadersBaseAdapterWrapper;
import de.brilevia.custom.gridview.StickyGridHeadersSimpleAdapter;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base-Adapter 
 * - gruppiert die Items für die StickyGridHeaders
 * - erwartet Items, von denen der zugehörige Gruppenschlüssel bestimmt werden kann
 */
public abstract class TecCat_ListHeaderAdapter<T>
        extends de.brilevia.data.adapter.generic.TecCat_ListAdapter<T>
        implements StickyGridHeadersSimpleAdapter, SectionIndexer
{
    /**
     * Stays null until setItems receives a non-null list, and getGroupItems returns null while it
     * is null.
     */
    protected Map<Object, List<T>> groups;
    protected int headerResId;
    /**
     * The indexer uses this to work out how many grid cells each header row and each partly filled
     * last row take up.
     */
    protected int columnCount = 1;
    /**
     * Holds section data that is built lazily and reset by notifyDataSetChanged.
     */
    TecCatSectionIndexer indexer;

    public TecCat_ListHeaderAdapter(Context context, int itemResId, int headerResId, List<T> Items) {
        this(context, itemResId, headerResId, Items, 1);
    }

    public TecCat_ListHeaderAdapter(Context context, int itemResId, int headerResId, List<T> Items, int columnCount) {
        super(context, itemResId, Items);
        this.headerResId = headerResId;
        this.columnCount = columnCount;
        this.indexer = new TecCatSectionIndexer();
    }

    /**
     * Liefert die Position im ursprünglichen Adapter, falls das GridView einen StickyGridHeaders-Wrapper verwendet
     */
    public int getOriginalPosition(GridView gridView, int index) {
        // A StickyGridHeaders wrapper translates the grid index itself; with any other adapter the
        // index is returned as it is.
        ListAdapter adapter = gridView.getAdapter();
        if (adapter instanceof StickyGridHeadersBaseAdapterWrapper) {
            return ((StickyGridHeadersBaseAdapterWrapper) adapter).getOriginalPosition(index);
        }

        return index;
    }

    public List<T> getGroupItems(T item, int position) {

        // This finds the group only if getGroupKey gives the key that setItems grouped this item
        // under.
        Object key = getGroupKey(item, position);
        return getGroupItems(key);
    }

    public List<T> getGroupItems(Object key) {
        // Returns null before the first non-null setItems call, and also when no group has this
        // key.
        if (groups != null)
            return groups.get(key);

        return null;
    }

    /**
     * Items that belong together must get keys that are equal and have equal hashCodes, because
     * the keys serve as map keys and as header ids. A null key gives header id 0.
     */
    protected abstract Object getGroupKey(T item, int position);

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setItems(List<T> items, boolean notifyDataSetChanged, F.Function2<View, ViewGroup, View> onViewCreatedListener) {
        // Reset first, so that a null list leaves no groups from the previous call.
        groups = null;
        List<T> newValues = null;
        if (items != null) {
            groups = Utils.groupList(items, new Utils.Function2<T, Integer, Object>() {

                                     @Override
                                     public Object perform(T item, Integer index) {
                                         return getGroupKey(item, index);
                                     }
                                 }

            );
            newValues = Utils.toList(groups);
        }

        if (items != null && newValues != null) {
            // The caller's list object is cleared and refilled in place, so after this call it
            // holds the grouped order.
            items.clear();

            items.addAll(newValues);
        }

        super.setItems(items, notifyDataSetChanged, onViewCreatedListener);
    }

    @Override
    public long getHeaderId(int position) {
        // Positions outside the item range and items with a null key both get header id 0.
        if (validIndex(position)) {
            T item = getItem(position);
            Object key = getGroupKey(item, position);
            if (key != null)
                return key.hashCode();
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        // The indexer builds the sections on its first call and reuses them until
        // notifyDataSetChanged.
        return indexer.getSections(this);
    }

    @Override
    public int getPositionForSection(int section) {
        // Reads the map that getSections fills. If getSections has not filled it yet, the result
        // is 0.
        return indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Subclasses can override this to label sections. The indexer stores an empty string when it
     * gets null.
     */
    public String getSectionIndexerString(int position) {
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        // Dropping the cached sections before notifying makes the next getSections call rebuild
        // them from the new data.
        indexer.clear();
        super.notifyDataSetChanged();
    }

    public int getDisplayPosition(int position) {
        // Example with header ids A, A, B, B, B: getHeaderOffset(2) counts 2 headers, so item 2 is
        // shown at position 4.
        return position + getHeaderOffset(position);
    }

    /**
     * Compute the number of headers between index 0 and the position in list
     *
     * @param position position in the list
     * @return number of headers only in the range {@code[0,position]}
     */
    public int getHeaderOffset(int position) {
        // Counts each change of header id while walking from item 0 up to the given position. A
        // negative position gives 0.
        int offsetCorrection = 0;
        int count = getCount();
        Long lastHeaderId = null;
        for (int i = 0; i <= position && i < count; i++) {
            long headerId = getHeaderId(i);
            // lastHeaderId is unboxed here, so the ids are compared by value and not by reference.
            if (lastHeaderId == null || lastHeaderId != headerId) {
                offsetCorrection++;
            }
            lastHeaderId = headerId;
        }

        return offsetCorrection;
    }

    /**
     * When allSelected is false, the result is a fixed-size one-element list. Otherwise every item
     * is scanned and kept if its key equals this item's key under Utils.nullSafeEquals.
     */
    public List<T> getSelected(T item, int position, boolean allSelected) {
        List<T> returnVal = null;
        if (allSelected == false)
            returnVal = Arrays.asList(item);
        else {
            returnVal = new ArrayList<>();
            Object key = getGroupKey(item, position);
            for (int i = 0, count = getCount(); i < count; i++) {
                T currentItem = getItem(i);
                Object key2 = getGroupKey(currentItem, i);
                if (Utils.nullSafeEquals(key2, key))
                    returnVal.add(currentItem);
            }

        }
        return returnVal;
    }

    /**
     * Maps section numbers to grid positions that include header and padding cells, and maps item
     * positions to section numbers.
     */
    static class TecCatSectionIndexer
    {
        /**
         * Insertion order matters here, because getPositionForSection falls back to the last
         * entry.
         */
        Map<Integer, Integer> sectionsToPositions = new LinkedHashMap<>();
        Map<Integer, Integer> positionsToSections = new LinkedHashMap<>();
        /**
         * Null means the sections still have to be built. clear() resets only this array; the two
         * maps are emptied on the next rebuild.
         */
        Object[] sections = null;

        Object[] getSections(TecCat_ListHeaderAdapter adapter) {
            if (sections == null) {
                sectionsToPositions.clear();
                positionsToSections.clear();
                List<Object> sectionIds = new ArrayList<Object>();
                List<Long> headerIds = new ArrayList<>();
                int offset = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    long headerId = adapter.getHeaderId(i);
                    // Sections are keyed by distinct header id and not by run, so an id that shows
                    // up again later reuses its first section.
                    int sectionId = headerIds.indexOf(headerId);

                    if (sectionId == -1) {
                        if (headerIds.size() > 0) {
                            int lastIndex = headerIds.size() - 1;
                            // Example with columnCount 3: section 0 starts at 0; a new header at
                            // item 4 adds 3 + (3 - 4 % 3) % 3 = 5 to the offset, so that section
                            // starts at 9.
                            int lastCount = i - (sectionsToPositions.get(lastIndex) - offset);
                            offset += adapter.columnCount + (adapter.columnCount - lastCount % adapter.columnCount) % adapter.columnCount;
                        }
                        headerIds.add(headerId);
                        sectionId = headerIds.indexOf(headerId);
                        // This is a grid cell position, not an item position.
                        sectionsToPositions.put(sectionId, i + offset);
                        String sectionStr = F.defaultIfNull(adapter.getSectionIndexerString(i), "");
                        sectionIds.add(sectionStr);
                    }
                    // Records the section of every item, including items that did not start a new
                    // section.
                    positionsToSections.put(i, sectionId);
                }

                // One label for each distinct header id, in order of first appearance.
                sections = sectionIds.toArray();
            }

            return sections;
        }

        int getPositionForSection(int section) {
            // A section with no entry falls back to the position of the last section recorded, or
            // to 0 when the map is empty.
            Integer result = sectionsToPositions.get(section);
            if (result != null)
                return result;

            if (!sectionsToPositions.isEmpty()) {
                result = (Integer) sectionsToPositions.values().toArray()[sectionsToPositions.size() - 1];
            }

            return F.defaultIfNull(result, 0);
        }

        /**
         * Works like getPositionForSection: an unknown position falls back to the last recorded
         * section, or to 0.
         */
        int getSectionForPosition(int section) {
            Integer result = positionsToSections.get(section);
            if (result != null)
                return result;

            if (!positionsToSections.isEmpty()) {
                result = (Integer) positionsToSections.values().toArray()[positionsToSections.size() - 1];
            }

            return F.defaultIfNull(result, 0);
        }

        void clear() {
            // Between this call and the next getSections, the maps still hold the old positions.
            sections = null;
        }
    }
}
