/*
 * Shows a set of fragments as swipeable pages inside a popover anchored to a target view, with an
 * optional tab strip above them. Pages are queued with addList or addFragment before showing.
 * showMenu works as a toggle. When the popover is hidden it builds a PopoverView at a fixed pixel
 * size and binds a ViewPager over the queued list; when it is shown it dismisses it. The delegate
 * callbacks keep the visibility flag, and on dismissal they empty the page list and drop the pager
 * adapter and popover, so pages must be queued again before each showing.
 */
package de.brilevia.view.popup;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.core.F;
import de.brilevia.view.R;
import de.brilevia.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PopupFragmentMenu  implements PopoverView.PopoverViewDelegate {

	public interface OnActionListener {
		void OnListReversed(int tag,HistoryFragment fragment);
		void OnButton(int tag, int buttonTag);
		void OnAction(int tag, int buttonTag);
		
	}
	/**
	 * Set in popoverViewWillShow and cleared in popoverViewDidDismiss, not in showMenu itself, so
	 * it follows the popover's own lifecycle.
	 */
	private boolean isVisible = false;
	private boolean isIndicatorVisible=true;
	/**
	 * Popover content size in pixels, truncated from the dp values given to the constructor.
	 */
	private final int sizeWidth;
	private final int sizeHeight;
	private final int resLayout;
	private final FragmentManager fm;
	/**
	 * Pages for the next showing; the same list instance is handed to each new adapter and is
	 * emptied on every dismissal.
	 */
	private List<Fragment> fragments;
	private PopoverView popoverView;
	private HistoryAdapter adapter;
	private ViewPager pager;
	private TabPageIndicator indicator;
	private final  Context context;
	
    public PopupFragmentMenu(Context context, FragmentManager fm, int resLayout, int sizeWidth, int sizeHeight) {
    	this.context=context;
		this.sizeHeight = (int) convertDpToPixel(sizeHeight, context);
		this.sizeWidth = (int) convertDpToPixel(sizeWidth, context);
		this.fm = fm;
		this.resLayout = resLayout;
		if (fragments == null)
			fragments = new ArrayList<Fragment>();
	}
    
    /**
     * The arguments go into a Bundle under fixed string keys, and the returned fragment is also
     * queued as a page.
     */
    public HistoryFragment addList(ArrayList<String> list, String titleHistory, 
			int resLayoutHistoryList, int resItemHistoryList, int tag, int iconSort, int iconClean){
		Bundle bundle = new Bundle();
		bundle.putString("HISTORY_TITLE_KEY", titleHistory);
		bundle.putInt("HISTORY_TAG_KEY", tag);
		bundle.putInt("HISTORY_RESLAYOUT_KEY", resLayoutHistoryList);
		bundle.putInt("HISTORY_RESITEM_KEY", resItemHistoryList);
		bundle.putInt("HISTORY_BUTTONSORT_KEY", iconSort);
		bundle.putInt("HISTORY_BUTTONCLEAR_KEY", iconClean);
		bundle.putStringArrayList("HISTORY_LIST_KEY", list);

		final HistoryFragment historyList = HistoryFragment.newInstance(bundle);
		
        
        addFragment(historyList);
		return historyList;
	}
    
   
    /**
     * Two-line variant. The map is wrapped so it can be stored with putSerializable, under a key
     * different from the one the plain list uses.
     */
    public HistoryFragment addList(LinkedHashMap<String, String> map, String title, int resLayout,
    		int resItem, int tag, int sortIcon, int cleanIcon) {
		Bundle bundle = new Bundle();
		bundle.putString("HISTORY_TITLE_KEY", title);
		bundle.putInt("HISTORY_TAG_KEY", tag);
		bundle.putInt("HISTORY_RESLAYOUT_KEY", resLayout);
		bundle.putInt("HISTORY_RESITEM_KEY", resItem);
		bundle.putInt("HISTORY_BUTTONSORT_KEY", sortIcon);
		bundle.putInt("HISTORY_BUTTONCLEAR_KEY", cleanIcon);

		F.SerializableWrapper<LinkedHashMap<String, String>> wrapper = new F.SerializableWrapper<LinkedHashMap<String, String>>(map);
		bundle.putSerializable("HISTORY_TWOLINELIST_KEY", wrapper);

		final HistoryFragment historyList = HistoryFragment
				.newInstance(bundle);

		addFragment(historyList);
		return historyList;
	}


    /**
     * The popover must exist before setViewPager runs, because the pager and tab strip are looked
     * up inside its layout.
     */
    public void showMenu(Context context, ViewGroup viewContainer, View targetView) {
    	if(!isVisible)
    	{
    	setPopup(context , viewContainer, resLayout, targetView);
    	setViewPager(fm, popoverView );
    	}
    	else
    		closePopup();
    }

	public boolean isPopupVisible() {
		return isVisible;
	}

    
    public boolean isIndicatorVisible() {
		return isIndicatorVisible;
	}

	public void setIndicatorVisible(boolean isIndicatorVisible) {
		this.isIndicatorVisible = isIndicatorVisible;
	}

	public void closePopup() {
		if (popoverView != null)
			popoverView.dissmissPopover(true);
	}

    /**
     * The popover's content size is set before it is shown, and this object is registered as its
     * delegate so the visibility flag and cleanup callbacks fire.
     */
    private void setPopup(Context context, ViewGroup viewContainer, int resLayout, View customView) {

		popoverView = new PopoverView(context, resLayout);
		popoverView.setContentSizeForViewInPopover(new Point(sizeWidth,
				sizeHeight));
		popoverView.setDelegate(this);
		popoverView.showPopoverFromRectInViewGroup(viewContainer,
				PopoverView.getFrameForView(customView),
				1, true);
		
	}

	/**
	 * A new adapter is built on every showing over the current fragment list.
	 */
	private void setViewPager(FragmentManager fm, View popoverView) {
		adapter = new HistoryAdapter(fm, fragments);
		
		pager = (ViewPager) popoverView.findViewById(R.id.pagerHistory);
		pager.setAdapter(adapter);
		pager.setOffscreenPageLimit(0);
		// The tab strip is bound to the pager only when the indicator is enabled; its page change
		// listener does nothing.
		if (isIndicatorVisible) {
		indicator = (TabPageIndicator) popoverView
				.findViewById(R.id.indicatorHistory);
		indicator.setTabFullscren(true);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {}
		});
		}
		  else
			// the indicator field may not be set yet, so hide the view of this popover directly
			popoverView.findViewById(R.id.indicatorHistory).setVisibility(View.GONE);
		
		// Refreshes the adapter, and also the tab strip when one was bound.
		notifyDataChanged();
	}

	@Override
	public void popoverViewWillShow(PopoverView view) {
                // Marking visibility here means a second showMenu call dismisses instead of
                // opening another popover.
                this.isVisible=true;
	}

	@Override
	public void popoverViewDidShow(PopoverView view) {
		
	}

	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
	}
	
    /**
     * Both fields can be null: the adapter after a dismissal, and the indicator when it was never
     * bound.
     */
    private void notifyDataChanged()

	{
		if (adapter != null) 
			adapter.notifyDataSetChanged();
		if (indicator != null) 
			indicator.notifyDataSetChanged();
	}
	
	@Override
	public void popoverViewWillDismiss(PopoverView view) {
		
	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {
		// The list is cleared and observers are notified before the adapter is detached, so the
		// pager drops its pages while still bound.
		this.isVisible=false;
		if (fragments!= null) 
			fragments.clear();
		notifyDataChanged();
	    pager.setAdapter(null);
		adapter=null;
		popoverView = null;
		System.gc();
	}
	
	/**
	 * Scale is densityDpi / 160; for example, at 320 dpi the scale is 2, so 100 dp gives 200 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
		return dp * scale;
	}

	/**
	 * Inverse of convertDpToPixel: at 240 dpi the scale is 1.5, so 150 px gives 100 dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
		return px / scale;
	}


}
