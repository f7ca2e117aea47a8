package de.brilevia.view.popup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the history popover: one list fragment per page, titled by its HISTORY_TITLE_KEY
 * argument.
 */
public class HistoryAdapter extends FragmentStatePagerAdapter
{
	final List<Fragment> fragments;

	public HistoryAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		Bundle args = fragments.get(position).getArguments();
		return args != null ? args.getString(HistoryFragment.HISTORY_TITLE_KEY) : null;
	}

	/**
	 * Pages whose fragment has left the list (the popover was closed) are dropped.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		int index = fragments.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}
}
