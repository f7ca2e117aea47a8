/*
 * Shows search results in a list with section headers, where getGroupKey gives each SearchItem's
 * SearchContext as the key the base TecCat_ListHeaderAdapter groups by. Header rows get a
 * localized title chosen by getTitle, and result rows show the item's name and number. Both views
 * reuse a recycled convertView when the list supplies one.
 */
package de.brilevia.modules.search.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.modules.search.repository.data.SearchItem;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class SearchItemAdapter extends TecCat_ListHeaderAdapter<SearchItem> {
	public SearchItemAdapter(Context context, List<SearchItem> result) {
		super(context, R.layout.search_result_item,R.layout.search_result_header, result);
	}

	
	@Override
	protected Object getGroupKey(SearchItem item, int section) {
		return item.SearchContext;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list has no recycled view to offer, and passes attachToRoot false
		// so the list itself adds the row to the parent.
		if ( convertView == null) {
			convertView = this.inflater.inflate(headerResId, parent, false);
		}
		
		// The header uses the item at this position only to read its SearchContext, so any item of
		// the group yields the same title.
		SearchItem value = getItem(position);
		
	
		// Group title derived from the search context
		((TextView)Utils.ViewHolder.get(convertView,R.id.title)).setText(getTitle(context,value.SearchContext));
		
		return convertView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if ( convertView == null) {
			convertView = this.inflater.inflate(itemResId, parent, false);
		}
		
		SearchItem value = getItem(position);
		
		// Suchergebnis Titel
		((TextView)Utils.ViewHolder.get(convertView,R.id.title)).setText(value.Name);
		((TextView)Utils.ViewHolder.get(convertView,R.id.count)).setText(value.Number);
		
		
		return convertView;
	}

	
	
	
	/**
	 * Maps a search context to a string resource, e.g. Bikes gives textMotorcycle. A null context,
	 * or any constant without a case here, falls through to the generic textResults title.
	 */
	String getTitle(Context context,ESearchContext context2) {
		if ( context2 != null ) {
			switch ( context2 ) {
				case Article:
					return context.getString(R.string.textSearchResults);
				case Bikes:
					return context.getString(R.string.textMotorcycle);
				case Vehicle:
					return  context.getString(R.string.textRueckwertigeFahr);
				case UniversalArticle:
					return  context.getString(R.string.textPremiumUniversalParts);
			}
		}
		
		return context.getString(R.string.textResults);
	}
}
