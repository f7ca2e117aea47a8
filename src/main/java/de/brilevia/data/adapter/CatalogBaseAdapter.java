/*
 * Base for sticky-header grid adapters over a list of T: subclasses build the views, while this
 * class holds the items, column count, section names and an optional single-selection state.
 * Section lookups go through a SectionIndexer that getSectionIndexer builds from sectionList on
 * first use and caches until resetAdapterItems or a filter pass clears it. getHeaderId hashes the
 * section name at a position, so rows with equal names share one header. Filtering replaces the
 * items with whatever itemsFilter returns and then refreshes the list.
 */
package de.brilevia.data.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import de.brilevia.custom.gridview.StickyGridHeadersSimpleAdapter;
import de.brilevia.enums.ECatalogType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CatalogBaseAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter, Filterable {
	protected boolean isTablet = false;

	
	private static final int DEFAULT_COLUMN_COUNT = 1;

	protected Filter filter;
	protected int headerResId;
	protected int itemResId;

	protected LayoutInflater layoutInflater;

	protected SectionIndexer sectionIndexer;

	protected List<T> items;
	protected View.OnClickListener clickListener;
	protected Context context;
	protected int numColumns;
	protected String iconName;
	protected ECatalogType catalogType;
	
	public List<T> getItems() {
		return items;
	}

	protected List<String> sectionList;
	private boolean sectionCreateGroups = true;
	/**
	 * Number of leading characters of a section name used as its key; -1 keeps whole names, so
	 * with 4 "Brakes" and "Brake pads" both become "Brak".
	 */
	private int sectionSequenceSize = 4;
	private boolean showSectionText = true;
	private boolean isListSelectable = false;
	/**
	 * One flag per position, sized from the list given to setListSelectable; at most one entry is
	 * set to true by onItemClick.
	 */
	private boolean[] selectableList;
	/**
	 * Position of the last clicked row, or -1 before any click.
	 */
	private int lastSelectedItemList = -1;
	protected boolean showHeaders = true;

	public CatalogBaseAdapter(Context ctx, List<T> items, int headerResId, int itemResId) {
		this(ctx, items, headerResId, itemResId, DEFAULT_COLUMN_COUNT);
	}

	public CatalogBaseAdapter(Context ctx, List<T> items, int headerResId, int itemResId, int columns) {
		this(ctx, items, headerResId, itemResId, columns, null, null);
	}

	public CatalogBaseAdapter(Context ctx, List<T> items, int headerResId, int itemResId, int columns, String iconName,
			ECatalogType catalogType) {
		this.items = items;
		this.headerResId = headerResId;
		this.itemResId = itemResId;
		this.context = ctx;
		layoutInflater = LayoutInflater.from(this.context);
		this.numColumns = columns;
		this.iconName = iconName;
		this.catalogType = catalogType;
	}

	/**
	 * Unlike resetAdapterItems, this keeps the cached section indexer, so section positions still
	 * follow the old list until something clears it.
	 */
	public void setItems(List<T> items, boolean notify) {
		this.items = items;
		if (notify)
			this.notifyDataSetChanged();
	}

	public ECatalogType getCatalogType() {
		return catalogType;
	}

	public void setCatalogType(ECatalogType catalogType) {
		this.catalogType = catalogType;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public boolean isTablet() {
		return isTablet;
	}

	public void setTablet(boolean isTablet) {
		this.isTablet = isTablet;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public List<String> getSectionList() {
		return sectionList;
	}

	/**
	 * Enabling allocates a fresh flag array sized to the given list, dropping any earlier
	 * selection; disabling, or passing null items, removes the array.
	 */
	@Deprecated
	public void setListSelectable(List<T> items, boolean isListSelectable) {
		this.isListSelectable = isListSelectable;
		if (items != null && isListSelectable) {
			selectableList = new boolean[items.size()];
		} else
			selectableList = null;
	}

	/**
	 * The cached indexer is not cleared here, so new sections only show after resetAdapterItems or
	 * a filter pass sets it to null.
	 */
	public void setSectionList(List<String> list, boolean sectionCreateGroups, int sequenceSize, boolean showSectionText) {
		this.sectionList = list;
		this.sectionSequenceSize = sequenceSize;
		this.sectionCreateGroups = sectionCreateGroups;
		this.showSectionText = showSectionText;
	}

	/**
	 * Same as the four-argument form but leaves showSectionText as it was.
	 */
	public void setSectionList(List<String> list, boolean sectionCreateGroups, int sequenceSize) {
		this.sectionList = list;
		this.sectionSequenceSize = sequenceSize;
		this.sectionCreateGroups = sectionCreateGroups;
	}

	/**
	 * Clears the cached indexer so the next section lookup rebuilds it, but does not notify the
	 * list.
	 */
	public void resetAdapterItems(List<T> items) {
		this.items = items;
		sectionIndexer = null;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		if (items == null || position < 0 || position >= items.size())
			return null;

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when items are reordered or filtered.
		return position;
	}

	/**
	 * Only syncs the selected state of a recycled row with the flags: in selectable mode it copies
	 * the flag for this position, otherwise it clears selection on the row at the last clicked
	 * position; it inflates nothing and returns the passed view, null included.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			if (isListSelectable) {
				if (selectableList != null && selectableList.length > position && convertView.isSelected() != selectableList[position]) {
					convertView.requestFocusFromTouch();
					convertView.setSelected(selectableList[position]);
				}
			} else if (lastSelectedItemList == position) {
				convertView.setSelected(false);
			}
		}
		return convertView;
	}

	/**
	 * The header id is the hash of the full section name at the position, not the shortened key;
	 * with no section list, or a null name, every row gets 0.
	 */
	@Override
	public long getHeaderId(int position) {
		if (sectionList != null && sectionList.get(position) != null) {
			return (long) sectionList.get(position).hashCode();
		}

		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		return getSectionIndexer().getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return getSectionIndexer().getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return getSectionIndexer().getSections();
	}

	/**
	 * Builds the indexer once and reuses it; a null sectionList needs items to be non-null and
	 * gives one blank section per item.
	 */
	private SectionIndexer getSectionIndexer() {
		
		if (sectionIndexer == null) {
			if (sectionList == null) {
				List<String> sectionList2 = new ArrayList<String>();
				for (int i = 0; i < items.size(); i++) {
					sectionList2.add(" ");
				}
				sectionIndexer = createSectionIndexer(sectionList2, sectionSequenceSize, false);

				return sectionIndexer;
			}

			// Rows are grouped by shortened name in order of first appearance, so names that recur
			// later join their earlier group.
			ArrayList<String> temp = new ArrayList<String>();
			LinkedHashMap<String, ArrayList<String>> sections = new LinkedHashMap<String, ArrayList<String>>();
			String sectionName;
			
			for (int i = 0; i < sectionList.size(); i++) {
				sectionName = sectionList.get(i);
				if (sectionName.length() > sectionSequenceSize && sectionSequenceSize != -1) {
					sectionName = sectionName.subSequence(0, sectionSequenceSize).toString();
				}

				if (!sections.containsKey(sectionName)) {
					sections.put(sectionName, new ArrayList<String>());
				}

				sections.get(sectionName).add(sectionName);
			}

			// add findings
			for (Map.Entry<String, ArrayList<String>> entry : sections.entrySet()) {
				int mod = entry.getValue().size() % numColumns;

				for (int i = 0; i < numColumns; i++) {
					sections.get(entry.getKey()).add(entry.getKey());
				}

				if (mod != 0 && numColumns > 1) { // fill up rows
					for (int i = 0; i < numColumns - mod; i++) {
						sections.get(entry.getKey()).add(entry.getKey());
					}
				}

				temp.addAll(entry.getValue());
			}

			sectionIndexer = createSectionIndexer(temp, sectionSequenceSize, sectionCreateGroups);
		}

		return sectionIndexer;
	}

	/**
	 * Walks the names once, starting a new section whenever the name differs from the previous
	 * one, or at every position when createGroups is false. For "Ap","Ap","Ba" with groups this
	 * gives sections [Ap, Ba], section starts [0, 2] and position sections [0, 0, 1].
	 */
	private SectionIndexer createSectionIndexer(List<String> sectionList, final int sequenceSize, boolean createGroups) {
		List<String> sections = new ArrayList<String>();
		final List<Integer> sectionsToPositions = new ArrayList<Integer>();
		final List<Integer> positionsToSections = new ArrayList<Integer>();

		for (int i = 0; i < sectionList.size(); i++) {

			String section = sectionList.get(i).toString();

			if (section.length() > sectionSequenceSize && sectionSequenceSize != -1)
				section = (String) section.subSequence(0, sequenceSize).toString();

			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(section) || !createGroups) {
				sections.add(section);
				sectionsToPositions.add(i);
			}

			positionsToSections.add(sections.size() - 1);
		}

		// When section text is off the labels turn blank but the position mapping stays the same.
		final Object[] sectionsObjects = sections.toArray(new String[sections.size()]);
		if (!showSectionText) {
			for (int i = 0; i < sectionsObjects.length; i++) {
				sectionsObjects[i] = " ";
			}
		}

		return new SectionIndexer() {
			@Override
			public Object[] getSections() {
				return sectionsObjects;
			}

			@Override
			public int getSectionForPosition(int position) {
				// Positions past the end map to the number of positions, not to the last section.
				if (position > positionsToSections.size() - 1)
					return positionsToSections.size();

				return positionsToSections.get(position);
			}

			@Override
			public int getPositionForSection(int section) {
				// Sections past the end map to the number of sections.
				if (section > sectionsToPositions.size() - 1)
					return sectionsToPositions.size();

				return sectionsToPositions.get(section);
			}
		};
	}

	@Override
	public abstract View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Returning false makes the list ask isEnabled for each position.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * One filter is created on first request and reused after that.
	 */
	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new FilterAdapter();

		return filter;
	}

	/**
	 * Hook for subclasses; the base returns the current list unchanged, so filtering here ignores
	 * the constraint.
	 */
	protected List<T> itemsFilter() {
		return this.items;
	}

	@SuppressLint("DefaultLocale")
	private class FilterAdapter extends Filter {

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();

			// A null list yields null results, which publishResults treats as invalid data.
			List<T> listW = itemsFilter();

			if (listW != null) {
				result.values = listW;
				result.count = listW.size();
				return result;
			} else
				return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
			// The indexer is cleared before the items change so section positions are rebuilt from
			// the new list.
			sectionIndexer = null;
			if (results != null) {
				items = (List<T>) results.values;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	/**
	 * Single choice: clears the previous flag, marks this position and selects the view; clicks
	 * beyond the flag array, or with selection off, do nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view != null && isListSelectable && selectableList != null && selectableList.length > position) {
			if (lastSelectedItemList != -1 && lastSelectedItemList != position) {
				selectableList[lastSelectedItemList] = false;
			}
			selectableList[position] = true;
			view.setSelected(true);
			lastSelectedItemList = position;
		}
	}
}
