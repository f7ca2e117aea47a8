package de.brilevia.ui.view.splitLayout;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.ui.view.generic.StatelessController;

/**
 * Layout that splits its container into two parts (e.g. list and filters). The subclass decides
 * how both parts are arranged: side by side on tablets, as a side menu on phones.
 */
public abstract class SplitLayout extends StatelessController
{
	public SplitLayout(AppContext appContext, ViewGroup container)
	{
		super(appContext, container);
	}

	/**
	 * The main part, e.g. the list.
	 */
	public abstract ViewGroup getFirstView();

	/**
	 * The side part, e.g. the filters.
	 */
	public abstract ViewGroup getSecondView();

	/**
	 * The parts fill themselves; here both are only laid out again.
	 */
	@Override
	public void refresh()
	{
		container.requestLayout();
	}

	/**
	 * The split views belong to this layout and leave the container with it.
	 */
	@Override
	protected void onDestroy()
	{
		container.removeAllViews();
	}
}
