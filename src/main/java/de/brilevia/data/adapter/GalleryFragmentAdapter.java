/*
 * Pages a gallery with one GalleryFragment per URL in the given array, which must not be null; no
 * page icons are provided.
 */
package de.brilevia.data.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.ui.fragment.GalleryFragment;
import de.brilevia.view.pagerindicator.IconPagerAdapter;

public class GalleryFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
	
	private String[] urls; 

	public GalleryFragmentAdapter(FragmentManager fm, String[] urls) {
		super(fm);
		this.urls=urls;
	}

	@Override
	public Fragment getItem(int position) {
		// The second argument is the URL's hash as decimal text, so the same URL always yields the
		// same value.
		return GalleryFragment.newInstance(urls[position], String.valueOf(urls[position].hashCode()));
	}
	
	@Override
	public int getCount() {
		return urls.length;
	}

	/**
	 * 0 and null mean no icon for any page.
	 */
	@Override
	public int getIconResId(int location) {
		return 0;
	}

	@Override
	public View getIconView(int index, ViewGroup parent) {
		return null;
	}

}
