package de.brilevia.parts;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import catalogservice.CatalogService;
import de.brilevia.AppTestBase;
import de.brilevia.data.adapter.CatalogAdapter;
import de.brilevia.teccat.core.R;

/** What the parts tests share: opening a catalog from the drawer, the catalog's pages, tapping rows, calls received. */
public abstract class PartsCatalogBase extends AppTestBase
{
	/** Starts (as the saved user, if any) and opens the catalog from the drawer of the first screen, or its tiles. */
	protected Activity openCatalog(int catalog) throws Exception
	{
		Activity first = start();
		View drawer = first.findViewById(R.id.listView);
		tap(() -> drawer != null ? drawer : first.getWindow().getDecorView(), app.getString(catalog));
		return open(nextStartedActivity("the catalog opens"));
	}

	protected void asWorkshop()
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
	}

	/** Opens the product groups of the VW GOLF V 1.9 TDI. */
	Activity golfProductGroups() throws Exception
	{
		Activity catalog = openCatalog(R.string.textPkw);
		tapOnPage(catalog, "VW");
		tapOnPage(catalog, "GOLF");
		tapOnPage(catalog, "GOLF V (1K1)");
		tapOnPage(catalog, "1.9 TDI");
		return catalog;
	}

	/** Opens the action menu of a vehicle type row on the catalog page shown and taps the entry. */
	protected static void typeAction(Activity catalog, String type, int action) throws Exception
	{
		AdapterView<?> types = waitForList(catalog, R.id.gridView);
		waitUntil("the type shows", () -> position(types, type) >= 0);
		View row = types.getChildAt(position(types, type) - types.getFirstVisiblePosition());
		row.findViewById(R.id.popover_menu).performClick();
		AdapterView<?>[] menu = new AdapterView<?>[1];
		waitUntil("the action menu shows", () -> {
			WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
			for (String name : windows.getViewRootNames())
				if (name.startsWith("PopupWindow") && !lists(windows.getRootView(name), new ArrayList<>()).isEmpty())
					menu[0] = lists(windows.getRootView(name), new ArrayList<>()).get(0);
			return menu[0] != null;
		});
		tap(menu[0], position(menu[0], catalog.getString(action)));
	}

	/** The view of the catalog page shown. */
	protected static View page(Activity catalog)
	{
		ViewPager pager = (ViewPager) catalog.findViewById(R.id.pager);
		if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0)
			return null;
		return ((CatalogAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	/** Taps the row showing the text in a list of the catalog page shown, once one shows it. */
	protected static void tapOnPage(Activity catalog, String text) throws Exception
	{
		tap(() -> page(catalog), text);
	}

	/** Taps the row showing the text in a list below the view, once one shows it. */
	protected static void tap(Callable<View> view, String text) throws Exception
	{
		final Object[] at = new Object[2];
		waitUntil("a row shows " + text, () -> {
			for (AdapterView<?> list : lists(view.call(), new ArrayList<>()))
			{
				int i = position(list, text);
				if (i >= 0)
				{
					at[0] = list;
					at[1] = i;
					return true;
				}
			}
			return false;
		});
		tap((AdapterView<?>) at[0], (Integer) at[1]);
	}

	/** Taps a row as a finger would: the row's own click handler if it has one, else the list's. */
	protected static void tap(AdapterView<?> list, int position) throws Exception
	{
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row != null && row.hasOnClickListeners())
			row.performClick();
		else
			list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		waitUntil("the tap is handled", () -> true);
	}

	/** The position of the row that shows the text (rows laid out first, then the adapter's), or -1. */
	protected static int position(AdapterView<?> list, String text)
	{
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getFirstVisiblePosition() + i;
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).contains(text))
				return i;
		return -1;
	}

	/** The shown adapter views below a view. */
	protected static List<AdapterView<?>> lists(View view, List<AdapterView<?>> found)
	{
		if (view == null || view.getVisibility() != View.VISIBLE)
			return found;
		if (view instanceof AdapterView)
			found.add((AdapterView<?>) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				lists(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	/** The list with the id on the catalog page shown, once it shows. */
	protected static AdapterView<?> waitForList(Activity catalog, int id) throws Exception
	{
		AdapterView<?>[] list = new AdapterView<?>[1];
		waitUntil("the list shows", () -> page(catalog) != null && (list[0] = (AdapterView<?>) page(catalog).findViewById(id)) != null);
		return list[0];
	}

	/** The positions of the laid-out rows that show the text. */
	protected static List<Integer> laidOut(AdapterView<?> list, String text)
	{
		List<Integer> positions = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				positions.add(list.getFirstVisiblePosition() + i);
		return positions;
	}

	/** The texts of the laid-out rows of the list with the id on the catalog page shown. */
	protected static List<List<String>> rows(Activity catalog, int id)
	{
		List<List<String>> rows = new ArrayList<>();
		AdapterView<?> list = page(catalog) == null ? null : (AdapterView<?>) page(catalog).findViewById(id);
		for (int i = 0; list != null && i < list.getChildCount(); i++)
			rows.add(shown(list.getChildAt(i)));
		return rows;
	}

	/** The texts shown below a view, with the no-break spaces of formatted prices as plain ones. */
	protected static List<String> shown(View view)
	{
		List<String> texts = new ArrayList<>();
		for (String text : texts(view))
			texts.add(text.replace('\u00a0', ' ').replace('\u202f', ' '));
		return texts;
	}

	/** Clicks the view that shows the text, or the clickable view around it. */
	protected static void clickText(View root, String text) throws Exception
	{
		View v = findText(root, text);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		waitUntil("the click is handled", () -> true);
	}

	static View findText(View v, String text)
	{
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			View found = findText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The calls of the function the service received. */
	protected List<CatalogService.Call> received(String function)
	{
		List<CatalogService.Call> calls = new ArrayList<>();
		for (int i = 0; i < service.calls.size(); i++)
			if (service.calls.get(i).endsWith(function))
				calls.add(service.requests.get(i));
		return calls;
	}

	protected CatalogService.Call last(String function)
	{
		List<CatalogService.Call> calls = received(function);
		if (calls.isEmpty())
			throw new AssertionError("no call of " + function + " in " + service.calls);
		return calls.get(calls.size() - 1);
	}
}
