/*
 * Lets a ViewPager show plain Views that subclasses build in getView. The page's key object is the
 * View itself, so instantiateItem adds that view to the pager and destroyItem removes it by the
 * same reference.
 */
package de.brilevia.ui.view.generic;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter extends PagerAdapter
{
	protected Context context;
		
	public ViewPagerAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position)
	{
		// The container must be a ViewPager, or the cast throws ClassCastException.
		ViewPager vp = (ViewPager) container;

		View view = getView(position, vp);
		
		vp.addView(view);
		
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	/**
	 * Must return a view that has no parent yet, because instantiateItem passes it straight to
	 * addView.
	 */
	public abstract View getView(int position, ViewPager vp);
}
