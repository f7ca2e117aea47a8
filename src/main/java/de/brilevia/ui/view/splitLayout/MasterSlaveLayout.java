/*
 * Inflates a two-pane layout into the container and exposes its panes as the split layout's first
 * and second views.
 */
package de.brilevia.ui.view.splitLayout;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.teccat.core.R;

public class MasterSlaveLayout extends SplitLayout
{
	ViewGroup firstView;
	ViewGroup secondView;
	
	public MasterSlaveLayout(AppContext appContext, ViewGroup container)
	{
		super(appContext, container);
		
		init();
	}
	
	void init()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.master_slave_layout, container, true);
		
		// The first view is the pane with id slave and the second is master, so getFirstView
		// returns the slave pane.
		firstView = (ViewGroup) container.findViewById(R.id.slave);
		secondView = (ViewGroup) container.findViewById(R.id.master);
	}


	@Override	
	public ViewGroup getFirstView()
	{
		return firstView;
	}

	@Override
	public ViewGroup getSecondView()
	{
		return secondView;
	}
}
