/*
 * Extends the header list adapter with one extra last row, which shows either a loading indicator
 * or an error view with a retry button. Whether that row exists depends on state.willShow().
 * setLoading and setError each clear the state, set one field and notify the list, so getCount and
 * getItemViewType are evaluated again. getView dispatches by view type: to the subclass's
 * getViewItem, or to the inflaters for the loading and error layouts. Retry button clicks go to
 * the callback registered with setOnRetryRequested.
 */
package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.core.F;
import de.brilevia.teccat.core.R;

import java.util.List;

public abstract class TecCat_AsyncListHeaderAdapter<T> extends TecCat_ListHeaderAdapter<T>
{
	
	/**
	 * getView sends only type 0 to getViewItem, so ordinary rows from the base class must report
	 * type 0 to be drawn by the subclass.
	 */
	final static int T_VIEW_TYPE_ID = 0;
	final static int LOADING_VIEW_TYPE_ID = 1;
	final static int ERROR_VIEW_TYPE_ID = 2;

	AsyncState state = new AsyncState();
	int loadingLayoutResId;
	int errorLayoutResId;

	F.Action<Void> onRetryRequested;
	View.OnClickListener onRetryClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if (onRetryRequested != null)
				onRetryRequested.perform(null);
		}
	};

	public TecCat_AsyncListHeaderAdapter(Context context, int itemResId, int headerResId, List<T> items)
	{
		this(context, itemResId, headerResId, R.layout.adapter_loading_layout, R.layout.adapter_error_layout, items);
	}

	public TecCat_AsyncListHeaderAdapter(Context context, int itemResId, int headerResId, List<T> items, int  mainViewTypeCount)
	{
		this(context, itemResId, headerResId, R.layout.adapter_loading_layout, R.layout.adapter_error_layout, items, mainViewTypeCount);
	}
	
	public TecCat_AsyncListHeaderAdapter(Context context, int itemResId, int headerResId, int loadingLayoutResId, int errorLayoutResId, List<T> items)
	{
		super(context, itemResId, headerResId, items);
		this.loadingLayoutResId = loadingLayoutResId;
		this.errorLayoutResId = errorLayoutResId;
	}

	public TecCat_AsyncListHeaderAdapter(Context context, int itemResId, int headerResId, int loadingLayoutResId, int errorLayoutResId, List<T> items, int  mainViewTypeCount)
	{
		super(context, itemResId, headerResId, items, mainViewTypeCount);
		this.loadingLayoutResId = loadingLayoutResId;
		this.errorLayoutResId = errorLayoutResId;
	}

	public void setOnRetryRequested(F.Action<Void> value)
	{
		onRetryRequested = value;
	}

	@Override
	public int getCount()
	{
		int count = super.getCount();
		// Example: 10 items while loading gives 11 rows, the last being the loading row.
		if (state.willShow())
			count++;
		return count;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Only the last position is checked. If willShow is true but neither Loading nor Exception
		// is set, the base type is used.
		if (position == getCount() - 1 && state.willShow())
		{
			if (state.Loading)
			{
				return LOADING_VIEW_TYPE_ID;
			}
			if (state.Exception != null)
			{
				return ERROR_VIEW_TYPE_ID;
			}
		}
		return super.getItemViewType(position);
	}

	public void setLoading(boolean loading)
	{
		// Clearing first means these setters never leave both loading and error set, and
		// setLoading(false) also removes a shown error.
		state.clear();
		state.Loading = loading;
		this.notifyDataSetChanged();
	}

	public void setError(Exception e)
	{
		state.clear();
		state.Exception = e;
		this.notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount()
	{
		// The count is fixed at 3, whatever mainViewTypeCount was passed to the constructor.
		return 3;
	}

	protected abstract View getViewItem(int position, View view, ViewGroup parent);

	protected View getLoadingViewItem(int position, View view, ViewGroup parent)
	{
		View v = view;
		if (v == null)
		{
			v = inflater.inflate(loadingLayoutResId, parent, false);
		}
		return v;
	}

	protected View getErrorViewItem(int position, View view, ViewGroup parent)
	{
		View v = view;
		if (v == null)
		{
			v = inflater.inflate(errorLayoutResId, parent, false);
			// The retry listener is attached only when the view is inflated; recycled error views
			// keep it.
			v.findViewById(R.id.buttonRetry).setOnClickListener(onRetryClick);
		}
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int itemViewType = getItemViewType(position);
		if(itemViewType == T_VIEW_TYPE_ID)
			return getViewItem(position, convertView, parent);
		else if (itemViewType == LOADING_VIEW_TYPE_ID)
			return getLoadingViewItem(position, convertView, parent);
		else if (itemViewType == ERROR_VIEW_TYPE_ID)
			return getErrorViewItem(position, convertView, parent);
		// Any other view type returns convertView unchanged, which may be null.
		return convertView;
	}

}
