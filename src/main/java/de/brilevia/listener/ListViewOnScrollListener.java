/*
 * Fans one list's scroll events out to several listeners. The static add method stores one
 * instance of this class in the list's view tag under R.id.onScrollListeners and makes it the
 * list's scroll listener on first use. Later adds and removes only change that instance's listener
 * list, and each event is passed to the listeners in the order they were added.
 */
package de.brilevia.listener;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import de.brilevia.teccat.core.R;

/**
 * Lets several scroll listeners share one list: it is set as the list's scroll listener and
 * passes every event on to all listeners added.
 */
public class ListViewOnScrollListener implements AbsListView.OnScrollListener
{
	final List<AbsListView.OnScrollListener> listeners = new ArrayList<AbsListView.OnScrollListener>();

	public static void addOnScrollListener(AbsListView listView, AbsListView.OnScrollListener listener)
	{
		if (listView == null || listener == null)
			return;

		// The cast needs this tag id to hold nothing but an instance of this class.
		ListViewOnScrollListener multiplexer = (ListViewOnScrollListener) listView.getTag(R.id.onScrollListeners);
		if (multiplexer == null)
		{
			multiplexer = new ListViewOnScrollListener();
			listView.setTag(R.id.onScrollListeners, multiplexer);
			// Replaces any scroll listener set directly on the list before; that listener gets no
			// more events unless it is also added here.
			listView.setOnScrollListener(multiplexer);
		}

		// A listener added twice is kept once, so it is called once per event.
		if (!multiplexer.listeners.contains(listener))
			multiplexer.listeners.add(listener);
	}

	public static void removeOnScrollListener(AbsListView listView, AbsListView.OnScrollListener listener)
	{
		if (listView == null)
			return;

		ListViewOnScrollListener multiplexer = (ListViewOnScrollListener) listView.getTag(R.id.onScrollListeners);
		if (multiplexer != null)
			multiplexer.listeners.remove(listener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Loops over a copy, so a listener may add or remove listeners during the callback without
		// a ConcurrentModificationException.
		for (AbsListView.OnScrollListener listener : new ArrayList<AbsListView.OnScrollListener>(listeners))
			listener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		for (AbsListView.OnScrollListener listener : new ArrayList<AbsListView.OnScrollListener>(listeners))
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
