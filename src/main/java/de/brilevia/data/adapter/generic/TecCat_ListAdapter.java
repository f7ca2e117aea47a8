/*
 * Base list adapter over a List<T> that can add one footer row after the items. The footer exists
 * while a footer provider is set, and every setItems overload replaces the provider. The boolean
 * overload installs one that inflates view_list_footer; the two shortest overloads remove it.
 * getCount adds the footer row only when there are items, getItemViewType marks positions outside
 * the item list as FOOTER_VIEW, and getViewTypeCount adds one type for it. getView here only
 * builds the footer and returns null for item rows, so subclasses must supply item views
 * themselves.
 */
package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;

import java.util.List;

public abstract class TecCat_ListAdapter<T> extends BaseAdapter
{

	/**
	 * BaseAdapter reports type 0 for all rows and a type count of 1. With a footer, items stay
	 * type 0, the footer is type 1, and the count becomes 2.
	 */
	static final int FOOTER_VIEW = 1;

	/*
	 * Data members
	 */
	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResId;
	protected List<T> items;
	F.Function2<View, ViewGroup, View> footerProvider;

	/*
	 * Constructors
	 */
	public TecCat_ListAdapter(Context context, int itemResId, List<T> items)
	{
		this.context = context;
		this.itemResId = itemResId;
		// Setting the items here also clears any footer. The default footer provider reads
		// inflater only when it runs, after the next line has set it.
		setItems(items, false);
		inflater = LayoutInflater.from(context);
	}

	protected boolean hasFooter()
	{
		return footerProvider != null;
	}

	protected boolean validIndex(int position)
	{
		return F.inRange(position, items);
	}

	/*
	 * Members
	 */

	public void setItems(List<T> items)
	{
		setItems(items, false);
	}

	public void setItems(List<T> items, boolean notifyDataSetChanged)
	{
		// The cast selects the provider overload; passing null removes any footer.
		setItems(items, notifyDataSetChanged, (F.Function2<View, ViewGroup, View>) null);
	}

	public void setItems(List<T> items, boolean notifyDataSetChanged, boolean bExistFooter)
	{
		setItems(items, notifyDataSetChanged,
				bExistFooter ? new F.Function2<View, ViewGroup, View>()
				{
					@Override
					public View perform(View convertView, ViewGroup parent)
					{
						View view = convertView;
						if (view == null)
							view = inflater.inflate(R.layout.view_list_footer, parent, false);
						return view;
					}
				} : null);
	}

	public void setItems(List<T> items, boolean notifyDataSetChanged, F.Function2<View, ViewGroup, View> footerProvider)
	{
		this.items = items;
		this.footerProvider = footerProvider;
		if (notifyDataSetChanged)
			notifyDataSetChanged();
	}

	public List<T> getItems()
	{
		return items;
	}

	@Override
	public int getCount()
	{
		int count = F.count(items);
		// Example: 5 items with a footer gives 6 rows, while 0 items gives 0, so an empty list
		// never shows a lone footer.
		if (count > 0 && hasFooter())
			return count + 1;

		return count;
	}

	@Override
	public T getItem(int position)
	{
		if (F.inRange(position, items))
			return items.get(position);
		return null;
	}

	public int getPosition(T item)
	{
		// Null items give -1, the same result as indexOf for an item that is not present.
		if (items == null)
			return -1;
		return items.indexOf(item);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// The footer position and anything beyond it are disabled; item rows are decided by
		// isEnabled(T).
		if (position >= F.count(items))
			return false;
		return isEnabled(getItem(position));
	}

	protected boolean isEnabled(T item)
	{
		return true;
	}

	public int getDisplayPosition(int position)
	{
		// Returns the position unchanged.
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		// handle everything not in the regular datalist as footer element (should be only one if there is a footer)
        if(hasFooter() && !validIndex(position)) 
            return FOOTER_VIEW;
        return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount()
	{
		int count = super.getViewTypeCount();
		if (hasFooter())
			return count + 1;
		return count;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int itemViewtype = getItemViewType(position);
		if (itemViewtype == FOOTER_VIEW)
			return getFooterView(convertView, parent);
		// Item rows get null from this method.
		return null;
	}

	View getFooterView(View convertView, ViewGroup parent)
	{
		if (footerProvider != null)
			return footerProvider.perform(convertView, parent);
		return null;
	}

	protected AppContext getAppContext()
	{
		// Hands back the single application-wide context held by TeccatApp.
		return TeccatApp.getAppContext();
	}
	
}
