package de.brilevia.custom.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

/**
 * The adapter a StickyGridHeadersGridView shows (the library's wrapper, which puts a header row
 * before each group and fills up its rows), as seen from outside the grid: every call goes to the
 * grid's wrapper. Adds getOriginalPosition.
 */
public class StickyGridHeadersBaseAdapterWrapper extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper
{
	final com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper gridAdapter;
	final StickyGridHeadersGridView gridView;

	public StickyGridHeadersBaseAdapterWrapper(Context context, StickyGridHeadersGridView gridView,
			com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper gridAdapter)
	{
		super(context, gridView, gridAdapter.getWrappedAdapter());
		this.gridView = gridView;
		this.gridAdapter = gridAdapter;
	}

	/**
	 * The grid position (counting header and filler cells) of the item at the given position of
	 * the wrapped adapter.
	 */
	public int getOriginalPosition(int position)
	{
		StickyGridHeadersBaseAdapter delegate = gridAdapter.getWrappedAdapter();
		int numHeaders = delegate.getNumHeaders();
		if (numHeaders == 0)
			return position;

		int numColumns = Math.max(1, gridView.getNumColumns());
		int gridPosition = 0;
		int firstItem = 0;
		for (int header = 0; header < numHeaders; header++)
		{
			int count = delegate.getCountForHeader(header);
			// the header cell and its fillers take a whole row
			gridPosition += numColumns;
			if (position < firstItem + count)
				return gridPosition + position - firstItem;

			int unfilled = count % numColumns;
			gridPosition += count + (unfilled == 0 ? 0 : numColumns - unfilled);
			firstItem += count;
		}

		return position;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return gridAdapter.areAllItemsEnabled();
	}

	@Override
	public int getCount()
	{
		return gridAdapter.getCount();
	}

	@Override
	public Object getItem(int position) throws ArrayIndexOutOfBoundsException
	{
		return gridAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		return gridAdapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position)
	{
		return gridAdapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return gridAdapter.getView(position, convertView, parent);
	}

	@Override
	public StickyGridHeadersBaseAdapter getWrappedAdapter()
	{
		return gridAdapter.getWrappedAdapter();
	}

	@Override
	public int getViewTypeCount()
	{
		return gridAdapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds()
	{
		return gridAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty()
	{
		return gridAdapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position)
	{
		return gridAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		gridAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		gridAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void setNumColumns(int numColumns)
	{
		gridAdapter.setNumColumns(numColumns);
	}
}
