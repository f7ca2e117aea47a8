/*
 * Drives the navigation drawer list, mapping each item's Type to one of four row kinds: plain
 * items, disabled section headers, and basket or offers rows that add a badge label.
 * getItemViewType picks the kind, getView inflates the matching layout and fills name and icon in
 * getItemView, and configBasket or configOffers set the badge. Headers are both reported as
 * disabled and made non-clickable.
 */
package de.brilevia.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class NavigationDrawerMenuAdapter extends TecCat_ListAdapter<NavigationDrawerMenuItem> {

	/**
	 * These values must stay within 0 to getViewTypeCount() - 1, since the list keeps a recycling
	 * pool per type.
	 */
	final static int ITEM_TYPE = 0;
	final static int HEADER_TYPE = 1;
	final static int BASKET_TYPE = 2;
	final static int OFFERS_TYPE = 3;

	AppContext appContext;

	public NavigationDrawerMenuAdapter(AppContext appContext, Context context, List<NavigationDrawerMenuItem> items) {
		
		super(context, R.layout.navigation_drawer_item, items);
		this.appContext = appContext;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int viewType = getItemViewType(position);
		View result = null;
		
		if (viewType == ITEM_TYPE) {
			result =getItemView(R.layout.navigation_drawer_item, position, convertView, parent);

		} else if (viewType == HEADER_TYPE) {

			result = getItemView(R.layout.navigation_drawer_section, position, convertView, parent);
			// Also made non-clickable so the header row does not react to touches.
			result.setEnabled(false);
			result.setClickable(false);
				

		} else {

			result= getItemView(R.layout.navigation_drawer_label_item, position, convertView, parent);
			TextView txt = (TextView) Utils.ViewHolder.get(result, R.id.labelText);
			if (viewType == BASKET_TYPE) {
				configBasket(txt);
			} else {
				configOffers(txt);
			}

		}
		
		return result;
		
	}

	/**
	 * Safe to reuse convertView because the list only hands back views of the same type, each of
	 * which uses one layout.
	 */
	View getItemView(int itemViewId, int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = inflater.inflate(itemViewId, parent, false);

		NavigationDrawerMenuItem item = getItem(position);

		((TextView) Utils.ViewHolder.get(convertView, R.id.text)).setText(item.Name);

		ImageView img = (ImageView) Utils.ViewHolder.get(convertView, R.id.image);
		img.setImageResource(item.DrawableRes);
		return convertView;
	}

	private void configBasket(TextView textView) {
		// Basket badge: hidden at 0, otherwise the count; it reads the basket through the stored
		// appContext.
		int count = BasketModule.get(appContext).getBasket().getItemCount();
		if (count == 0) {
			textView.setVisibility(View.GONE);
		} else {
			// Concatenation makes a string, since setText with an int would be looked up as a
			// resource id.
			textView.setText(count + "");
			textView.setVisibility(View.VISIBLE);
		}

	}

	private void configOffers(TextView textView) {
		// Offers badge reads through the global app context rather than the stored one, and shows
		// the "new" text only when new offers exist.
		boolean hasNew = OffersModule.get(TeccatApp.getAppContext()).hasNew();
		if (!hasNew) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(R.string.textNew);
			textView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Only header rows are disabled; basket and offers rows stay clickable.
		return getItemViewType(position) != HEADER_TYPE;
	}

	@Override
	public int getItemViewType(int position) {

		// Any type other than Item, Header or Basket falls through to OFFERS_TYPE.
		NavigationDrawerMenuItem.NavigationDrawerItemType type = getItem(position).Type;
		int result = ITEM_TYPE;

		if (type == NavigationDrawerMenuItem.NavigationDrawerItemType.Item) {
			result = ITEM_TYPE;
		} else if (type == NavigationDrawerMenuItem.NavigationDrawerItemType.Header) {
			result = HEADER_TYPE;
		} else if (type == NavigationDrawerMenuItem.NavigationDrawerItemType.Basket) {
			result = BASKET_TYPE;
		} else {
			result = OFFERS_TYPE;
		}

		return result;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

}
