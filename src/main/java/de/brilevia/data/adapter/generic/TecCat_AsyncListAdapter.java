package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.core.F;
import de.brilevia.teccat.core.R;

import java.util.List;

/**
 * List adapter with one extra last row that shows the loading or error state after the items
 * (the list counterpart of TecCat_AsyncListHeaderAdapter).
 */
public abstract class TecCat_AsyncListAdapter<T> extends TecCat_ListAdapter<T>
{
	/**
	 * Item rows have type 0 and the footer type 1 (TecCat_ListAdapter); the state rows follow.
	 */
	final static int T_VIEW_TYPE_ID = 0;
	final static int LOADING_VIEW_TYPE_ID = 2;
	final static int ERROR_VIEW_TYPE_ID = 3;

	AsyncState state = new AsyncState();
	int loadingLayoutResId;
	int errorLayoutResId;

	/**
	 * Retry clicks do nothing until setOnRetryRequested has been called.
	 */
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

	public TecCat_AsyncListAdapter(Context context, int itemResId, List<T> items)
	{
		this(context, itemResId, R.layout.adapter_loading_layout, R.layout.adapter_error_layout, items);
	}

	public TecCat_AsyncListAdapter(Context context, int itemResId, int loadingLayoutResId, int errorLayoutResId, List<T> items)
	{
		super(context, itemResId, items);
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
		// The state row exists only while the state is shown.
		if (state.willShow())
			count++;
		return count;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Only the last row can be a state row. Loading is checked before error.
		if (position == getCount() - 1 && state.willShow())
		{
			if (state.Loading)
				return LOADING_VIEW_TYPE_ID;
			if (state.Exception != null)
				return ERROR_VIEW_TYPE_ID;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount()
	{
		// Item, footer, loading and error; every type returned by getItemViewType stays below.
		return 4;
	}

	/**
	 * Loading and error are never set together: setLoading(false) also drops an error.
	 */
	public void setLoading(boolean loading)
	{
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

	protected abstract View getViewItem(int position, View view, ViewGroup parent);

	protected View getLoadingViewItem(int position, View view, ViewGroup parent)
	{
		View v = view;
		if (v == null)
			v = inflater.inflate(loadingLayoutResId, parent, false);
		return v;
	}

	protected View getErrorViewItem(int position, View view, ViewGroup parent)
	{
		View v = view;
		if (v == null)
		{
			v = inflater.inflate(errorLayoutResId, parent, false);
			// A recycled error view already carries the retry listener.
			v.findViewById(R.id.buttonRetry).setOnClickListener(onRetryClick);
		}
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int itemViewType = getItemViewType(position);
		if (itemViewType == T_VIEW_TYPE_ID)
			return getViewItem(position, convertView, parent);
		else if (itemViewType == LOADING_VIEW_TYPE_ID)
			return getLoadingViewItem(position, convertView, parent);
		else if (itemViewType == ERROR_VIEW_TYPE_ID)
			return getErrorViewItem(position, convertView, parent);
		return super.getView(position, convertView, parent);
	}
}
