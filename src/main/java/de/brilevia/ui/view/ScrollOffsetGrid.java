/*
 * A GridView that implements QuickReturn.ScrollOffset by exposing its protected
 * computeVerticalScrollOffset, so other code can read how far the grid has scrolled.
 */
package de.brilevia.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

import de.brilevia.view.QuickReturn;

public class ScrollOffsetGrid extends GridView implements QuickReturn.ScrollOffset {

    public ScrollOffsetGrid(Context context) {
        super(context);
    }

    public ScrollOffsetGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollOffsetGrid(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This four-argument constructor relies on a GridView constructor from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollOffsetGrid(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

}
