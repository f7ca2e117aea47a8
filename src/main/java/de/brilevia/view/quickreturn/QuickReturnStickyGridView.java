/*
 * A sticky-header grid that shifts a separate quick-return view by a vertical offset derived from
 * the grid's absolute scroll position. initializeQuickReturn must be called first: it registers
 * the grid as its own global-layout and scroll listener. On each layout the height of the
 * quick-return view is read and every item is measured to build a table of item top offsets. On
 * each scroll the absolute offset is derived from that table, and a three-state machine (onscreen,
 * offscreen, returning) picks the translation. The offset is applied through a zero-length
 * TranslateAnimation on older platforms and through setTranslationY otherwise.
 */
package de.brilevia.view.quickreturn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import de.brilevia.custom.gridview.StickyGridHeadersGridView;

public class QuickReturnStickyGridView extends StickyGridHeadersGridView  implements AbsListView.OnScrollListener,
        ViewTreeObserver.OnGlobalLayoutListener{

    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;
    private View mQuickReturnView;
    private int mState = STATE_ONSCREEN;
    /**
     * Scroll baseline: while offscreen it holds the largest offset reached, and while returning it
     * anchors how far the view has slid back.
     */
    private int mMinRawY = 0;
    private TranslateAnimation anim;
    private int mQuickReturnHeight;
    private int    mItemCount;
    private int    mHeight;
    /**
     * Top offset of each adapter position, indexed by position and filled by computeScrollY.
     */
    private int[]  mItemOffsetY;
    private boolean scrollIsComputed = false;
    private int mScrollY;
    /**
     * Set to this grid only in initializeQuickReturn; until then it is null, so every guard
     * returns early.
     */
    private QuickReturnStickyGridView mListView;
	
	public QuickReturnStickyGridView(Context context) {
		super(context);
	}
	public QuickReturnStickyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    private int getListHeight() {
            return mHeight;
    }
	
    /**
     * Records each item's top offset as the sum of the heights of the rows before it, a row being
     * as tall as its tallest measured item. For heights 50 and 80 in a single column this gives
     * offsets 0 and 50 and a total of 130. Every item is inflated
     * and measured on each global layout.
     */
    private void computeScrollY() {
    	if(!this.isShown() || this.getAdapter() == null || this.getAdapter().isEmpty() || mQuickReturnView ==null|| mListView == null)
    		return ;
         mHeight = 0;
         mItemCount = this.getAdapter().getCount();
         // The array is reallocated only when the item count changes.
         if(mItemOffsetY == null || mItemOffsetY.length != mItemCount) {
            mItemOffsetY = new int[mItemCount];
         }
         int numColumns = this.getNumColumns();
         int rowHeight = 0;
         for (int i = 0; i < mItemCount; ++i) {
            View view = this.getAdapter().getView(i, null, this);
             view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A new row starts at each multiple of numColumns, so the previous row's height is
            // added first.
            if (i % numColumns == 0) {
                mHeight += rowHeight;
                rowHeight = 0;
            }
            mItemOffsetY[i] = mHeight;
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight());
         }
         // Adds the height of the last row, which the loop never closes.
         mHeight += rowHeight;
         scrollIsComputed = true;
         
    }
    
    private boolean scrollYIsComputed() {
            return scrollIsComputed;
    }
    
    /**
     * Offset = stored top of the first visible item minus its child's current top; for example,
     * offset 130 and top -20 give 150.
     */
    private int getComputedScrollY() {
    	if(!this.isShown() || this.getAdapter() == null || this.getAdapter().isEmpty() || mQuickReturnView ==null|| mListView == null)
    		return 0;
         int pos, nScrollY, nItemY;
         View view = null;
         pos = this.getFirstVisiblePosition();
         view = this.getChildAt(0);
         nItemY = view.getTop();
         nScrollY = mItemOffsetY[pos] - nItemY;
         return nScrollY;
     }

	public void initializeQuickReturn(View quickReturnView) {
		this.mQuickReturnView = quickReturnView;
		this.mListView = this;
		mListView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mListView.setOnScrollListener(this);
		
	}

	@Override
	public void onGlobalLayout() {

		if(!this.isShown() || this.getAdapter() == null || this.getAdapter().isEmpty() || mQuickReturnView ==null|| mListView == null)
    		return ;
        // The height is read here because the view has only been measured once layout has run.
        mQuickReturnHeight = mQuickReturnView.getHeight();
        mListView.computeScrollY();
		
	}

	@Override
	@SuppressLint("NewApi")
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if(!this.isShown() || this.getAdapter() == null || this.getAdapter().isEmpty() || mQuickReturnView ==null|| mListView == null)
    		return ;
		// Stays 0 until the offset table has been built at least once.
		mScrollY = 0;
		
        if(mListView.scrollYIsComputed()) 
        {
          mScrollY = mListView.getComputedScrollY();
        }

        int rawY = mScrollY;
		int translationY = 0;

		switch (mState) 
		{
		
		// Tracks the peak offset while scrolling down; any decrease starts the return, with
		// mMinRawY left at the peak.
		case STATE_OFFSCREEN:
			if (rawY >= mMinRawY) 
			{
				mMinRawY = rawY;
			} 
			else 
			{
				mState = STATE_RETURNING;
			}
			translationY = rawY;
			break;

		case STATE_ONSCREEN:
			// The view counts as offscreen once scrolling passes its full height.
			if (rawY > mQuickReturnHeight) 
			{
				mState = STATE_OFFSCREEN;
				mMinRawY = rawY;
			}
			translationY = rawY;
			break;

		case STATE_RETURNING:
	       	// With height 100 and peak 500, scrolling back to 450 gives 450 - 500 + 100 = 50.
	       	translationY =  (rawY - mMinRawY) + mQuickReturnHeight;
	        System.out.println(translationY);
	       	// Clamped at 0. The baseline is moved so that further scrolling measures from here; at
	       	// 350 it becomes 450.
	       	if (translationY < 0) 
	       	{
	       		translationY = 0;
	            mMinRawY = rawY + mQuickReturnHeight;
	       	}

			// Back at the very top the view is fully restored.
			if (rawY == 0) 
			{
				mState = STATE_ONSCREEN;
				translationY = 0;
			}

			// Once scrolling down pushes it past its height, it is offscreen again with a fresh
			// baseline.
			if (translationY > mQuickReturnHeight) 
			{
				mState = STATE_OFFSCREEN;
				mMinRawY = rawY;
			}
			
			break;
		}

		// The zero-duration animation with fill-after holds the view at the offset, since
		// setTranslationY is used only above this version.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
		{
			anim = new TranslateAnimation(0, 0, translationY, translationY);
			anim.setFillAfter(true);
			anim.setDuration(0);
			mQuickReturnView.startAnimation(anim);
		} 
		else
		{
			mQuickReturnView.setTranslationY(translationY);
		}
		
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
