/*
 * Forwards options-menu callbacks to a list of child components, so a tree of components can each
 * add, prepare and handle their own menu items. The list is created on the first registration;
 * until then every callback does nothing, and removal matches by equals.
 */
package de.brilevia.ui.view.generic;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public abstract class UIComponent implements IOptionsMenuAware
{
	/**
	 * Stays null until the first registerComponent call; each menu callback treats null as having
	 * no children.
	 */
	List<UIComponent> components;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		if (components == null)
			return;
		
		for(UIComponent comp: components)
			comp.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		if (components == null)
			return;
		
		for(UIComponent comp: components)
			comp.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every child sees the item, even after an earlier one has handled it, and the result is
		// true if any child returned true. For example, children returning false, true, false give
		// true.
		boolean isHandled = false;
		if (components == null)
			return false;
		
		for(UIComponent comp: components)
		{
			boolean callHandled = comp.onOptionsItemSelected(item);
			if (callHandled)
				isHandled = true;
		}
		
		return isHandled;
	}
	
	public void registerComponent(UIComponent component)
	{
		if (component == null)
			return;
		
		if (components == null)
			components = new ArrayList<UIComponent>();
		
		// Duplicates are not checked, so a component registered twice receives each callback
		// twice.
		components.add(component);
	}
	
	public void unRegisterComponent(UIComponent component)
	{
		if (component == null)
			return;
		
		if (components != null)
			components.remove(component);
	}
	
	public void unregisterComponents()
	{
		if (components != null)
			components.clear();
	}
}
