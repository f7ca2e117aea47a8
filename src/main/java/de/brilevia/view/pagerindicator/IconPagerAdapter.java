package de.brilevia.view.pagerindicator;

import android.view.View;
import android.view.ViewGroup;

/**
 * Icon adapter of the pager indicator library that can also supply a whole view per page. A null
 * view falls back to an image of getIconResId.
 */
public interface IconPagerAdapter extends com.viewpagerindicator.IconPagerAdapter {

    View getIconView(int index, ViewGroup parent);
}
