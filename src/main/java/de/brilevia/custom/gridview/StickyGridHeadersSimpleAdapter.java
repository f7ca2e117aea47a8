package de.brilevia.custom.gridview;

import android.widget.SectionIndexer;

/**
 * Adapter for a StickyGridHeadersGridView (the library's simple header adapter) that also gives
 * the grid's fast scroller its sections.
 */
public interface StickyGridHeadersSimpleAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter, SectionIndexer
{
}
