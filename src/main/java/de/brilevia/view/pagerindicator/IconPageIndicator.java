/*
 * Fills the indicator's first child, the row of icons, with one view per page of the bound pager,
 * taken from the adapter's getIconView or built as an image of getIconResId, and makes each icon
 * select its page on a tap. The selected index is kept across rebuilds and clamped to the new page
 * count. Each time the selection is set or the listener changes, the listener is called for every
 * icon, after the library has updated the icons' selected states.
 */
package de.brilevia.view.pagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Icon indicator of the pager indicator library that takes its icon views from
 * {@link IconPagerAdapter#getIconView}, selects a page when its icon is tapped and reports each
 * icon's selection change.
 */
public class IconPageIndicator extends com.viewpagerindicator.IconPageIndicator {

    public interface OnIconViewStateChanged {
        /**
         * Called for an icon view after its selected state has been set.
         */
        void onIconViewStateChanged(View iconView);
    }

    ViewPager viewPager;
    int selectedIndex;
    OnIconViewStateChanged onIconViewStateChanged;

    public IconPageIndicator(Context context) {
        super(context);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnIconViewStateChanged(OnIconViewStateChanged onIconViewStateChanged) {
        this.onIconViewStateChanged = onIconViewStateChanged;
        // Runs at once so a new listener sees the current states without waiting for a page
        // change.
        notifyIconStates();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Kept before the library binds it, because binding already rebuilds the icons.
        this.viewPager = view;
        super.setViewPager(view);
    }

    @Override
    public void notifyDataSetChanged() {
        // Without a bound pager there is no adapter to build icons from.
        if (viewPager == null)
            return;

        ViewGroup iconsLayout = (ViewGroup) getChildAt(0);
        iconsLayout.removeAllViews();

        PagerAdapter adapter = viewPager.getAdapter();
        // The adapter must implement the library's icon adapter; any other adapter fails this
        // cast.
        com.viewpagerindicator.IconPagerAdapter iconAdapter = (com.viewpagerindicator.IconPagerAdapter) adapter;
        int count = iconAdapter.getCount();

        for (int i = 0; i < count; i++) {
            View view = null;

            if (iconAdapter instanceof IconPagerAdapter)
                view = ((IconPagerAdapter) iconAdapter).getIconView(i, iconsLayout);

            if (view == null) {
                ImageView image = new ImageView(getContext(), null, com.viewpagerindicator.R.attr.vpiIconPageIndicatorStyle);
                image.setImageResource(iconAdapter.getIconResId(i));
                view = image;
            }

            // Copied per icon so each click listener selects its own page.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });

            iconsLayout.addView(view);
        }

        // Keeps the selection on an existing page: with 3 pages an index of 5 becomes 2, with 0
        // pages it becomes 0.
        if (selectedIndex >= count)
            selectedIndex = Math.max(0, count - 1);

        setCurrentItem(selectedIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        // Stored first, so a later rebuild can restore this page.
        selectedIndex = item;
        super.setCurrentItem(item);
        notifyIconStates();
    }

    void notifyIconStates() {
        if (onIconViewStateChanged == null || getChildCount() == 0)
            return;

        ViewGroup iconsLayout = (ViewGroup) getChildAt(0);
        for (int i = 0; i < iconsLayout.getChildCount(); i++)
            onIconViewStateChanged.onIconViewStateChanged(iconsLayout.getChildAt(i));
    }
}
