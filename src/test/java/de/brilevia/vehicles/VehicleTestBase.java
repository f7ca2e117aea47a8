package de.brilevia.vehicles;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import catalogservice.CatalogService;
import de.brilevia.AppTestBase;
import de.brilevia.teccat.core.R;
import de.brilevia.util.FragmentStatePagerAdapter;

/** What the vehicle tests share: the catalog's pages (tabs), tapping rows and texts, popup menus, calls received. */
abstract class VehicleTestBase extends AppTestBase
{
	/** Logs in as the workshop user, who may see every catalog, and opens the catalog from the drawer (phone) or home (tablet). */
	Activity catalogOfWorkshop(String catalog) throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		return catalogFromStart(catalog);
	}

	/** Starts the app and opens the catalog from the drawer of the first screen, or from the home tiles. */
	Activity catalogFromStart(String catalog) throws Exception
	{
		Activity first = start();
		AdapterView<?> drawer = first.findViewById(R.id.listView);
		tap(drawer != null ? drawer : (AdapterView<?>) first.findViewById(R.id.gridView), catalog);
		return openCatalog();
	}

	/** Opens the catalog activity the app starts and waits until its first page is shown. */
	Activity openCatalog() throws Exception
	{
		Activity catalog = open(nextStartedActivity("a catalog opens"));
		waitUntil("the catalog shows its first page", () -> pages(catalog) > 0 && page(catalog).getView() != null);
		return catalog;
	}

	static int pages(Activity a)
	{
		ViewPager pager = a.findViewById(R.id.pager);
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	/** The fragment of the page (tab) shown. */
	static Fragment page(Activity a)
	{
		ViewPager pager = a.findViewById(R.id.pager);
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	static GridView grid(Activity a)
	{
		return page(a).getView().findViewById(R.id.gridView);
	}

	/** Taps the row showing the text in the shown page's grid and waits until the next page is shown. */
	static Fragment next(Activity a, String row) throws Exception
	{
		int before = pages(a);
		tapRow(a, row);
		waitUntil("a page follows " + row, () -> pages(a) > before && page(a).getView() != null);
		return page(a);
	}

	static void tapRow(Activity a, String row) throws Exception
	{
		waitUntil("the page shows " + row, () -> page(a).getView() != null && position(grid(a), row) >= 0);
		tap(grid(a), row);
	}

	/** Taps the row of a list or grid whose view shows the text. */
	static void tap(AdapterView<?> list, String row) throws Exception
	{
		int position = position(list, row);
		if (position < 0)
			throw new AssertionError("no row " + row + " in " + rows(list));
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		waitUntil("the tap is handled", () -> true);
	}

	static int position(AdapterView<?> list, String text)
	{
		List<List<String>> rows = rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(text))
				return i;
		return -1;
	}

	/** The texts of each row, as the adapter builds the row views. */
	static List<List<String>> rows(AdapterView<?> list)
	{
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/** The first text of each row (rows without text, like the fillers of a grid with headers, left out). */
	static List<String> titles(AdapterView<?> list)
	{
		List<String> titles = new ArrayList<>();
		for (List<String> row : rows(list))
			if (!row.isEmpty())
				titles.add(row.get(0));
		return titles;
	}

	/** Clicks the shown view with the text, or the clickable view around it. */
	static void click(View root, String text) throws Exception
	{
		clickable(root, text).performClick();
		waitUntil("the click is handled", () -> true);
	}

	/** The view that shows the text, or the nearest of its parents that takes clicks. */
	static View clickable(View root, String text)
	{
		View v = find(root, text);
		if (v == null)
			throw new AssertionError("no " + text + " in " + texts(root));
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		return v;
	}

	static View find(View v, String text)
	{
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The list of the popup menu shown last. */
	static AdapterView<?> popupMenu() throws Exception
	{
		AdapterView<?>[] menu = new AdapterView<?>[1];
		waitUntil("a popup menu shows", () -> {
			WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
			menu[0] = null;
			for (String name : windows.getViewRootNames())
				if (name.startsWith("PopupWindow"))
					menu[0] = findList(windows.getRootView(name));
			return menu[0] != null;
		});
		return menu[0];
	}

	static AdapterView<?> findList(View v)
	{
		if (v instanceof AdapterView)
			return (AdapterView<?>) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			AdapterView<?> found = findList(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** The calls of the function the service received. */
	List<CatalogService.Call> received(String function)
	{
		List<CatalogService.Call> calls = new ArrayList<>();
		for (int i = 0; i < service.calls.size(); i++)
			if (service.calls.get(i).endsWith(function))
				calls.add(service.requests.get(i));
		return calls;
	}

	CatalogService.Call last(String function)
	{
		List<CatalogService.Call> calls = received(function);
		if (calls.isEmpty())
			throw new AssertionError("no call of " + function + " in " + service.calls);
		return calls.get(calls.size() - 1);
	}
}
