package de.brilevia.custom.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import de.brilevia.view.QuickReturn;

/**
 * The library's grid with sticky headers; getAdapter gives the grid's adapter as a
 * StickyGridHeadersBaseAdapterWrapper of this package, which can turn an item position into a
 * grid position. Its scroll offset is public for QuickReturn.
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView
		implements QuickReturn.ScrollOffset
{
	StickyGridHeadersBaseAdapterWrapper positionAdapter;

	public StickyGridHeadersGridView(Context context)
	{
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);
		positionAdapter = mAdapter != null ? new StickyGridHeadersBaseAdapterWrapper(getContext(), this, mAdapter) : null;
	}

	@Override
	public ListAdapter getAdapter()
	{
		return positionAdapter != null ? positionAdapter : super.getAdapter();
	}

	@Override
	public int getVerticalScrollOffset()
	{
		return computeVerticalScrollOffset();
	}
}
