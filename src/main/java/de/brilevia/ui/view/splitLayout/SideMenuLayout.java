/*
 * Puts content and a side panel into a navigation drawer. getFirstView returns the content frame,
 * and getSecondView returns the drawer panel, whose edge comes from the gravity argument. When a
 * drawable id is given, an always-shown icon item is added to the options menu and toggles the
 * drawer; other menu calls go on to the registered child components.
 */
package de.brilevia.ui.view.splitLayout;

import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.teccat.core.R;

public class SideMenuLayout extends SplitLayout
{
	ViewGroup firstView;
	ViewGroup secondView;
	/**
	 * Null means no menu item is added and no item is treated as the drawer toggle.
	 */
	Integer menuItemDrawableId;
	
	public SideMenuLayout(AppContext appContext, ViewGroup container, int gravity)
	{
		this(appContext, container, gravity, null);
	}
	
	public SideMenuLayout(AppContext appContext, ViewGroup container, int gravity, Integer menuItemDrawableId)
	{
		super(appContext, container);
		
		this.menuItemDrawableId = menuItemDrawableId;
		
		init(gravity);
	}
	
	void init(int gravity)
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.navigation_drawer, container, true);
		
		firstView = (ViewGroup) container.findViewById(R.id.content_frame);
		secondView = (ViewGroup) container.findViewById(R.id.side_frame);
		
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) secondView.getLayoutParams();
		// Edits the panel's DrawerLayout params in place to choose the edge the drawer slides
		// from.
		params.gravity = gravity;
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
	
	public void toggleMenuView()
	{
		// The drawer is looked up by id on each call.
		DrawerLayout drawerLayout = (DrawerLayout) container.findViewById(R.id.drawer_layout);
		
		if (drawerLayout.isDrawerOpen(secondView))
			drawerLayout.closeDrawer(secondView);
		else
			drawerLayout.openDrawer(secondView);
	}
	
	@Override
	public void refresh()
	{
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		if (menuItemDrawableId != null)
		{
		    // Menu.add with only a title gives the item id 0, and onOptionsItemSelected relies on
		    // that id.
		    MenuItem item = menu.add("");
		    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    item.setIcon(menuItemDrawableId);
		}
		
		// Children add their items after the drawer icon.
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any item with id 0 counts as the toggle while a drawable is set; once handled, the item
		// does not reach the child components.
		if (menuItemDrawableId != null && item != null && item.getItemId() == 0)
		{
			toggleMenuView();
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}
}
