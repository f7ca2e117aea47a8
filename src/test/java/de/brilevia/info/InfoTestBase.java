package de.brilevia.info;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import catalogservice.Resources;
import de.brilevia.AppTestBase;
import de.brilevia.app.TeccatApp;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.teccat.core.R;
import de.brilevia.util.FragmentStatePagerAdapter;

import static org.robolectric.Shadows.shadowOf;

/** The ways into the info, analytics and history screens, the way the user takes them. */
abstract class InfoTestBase extends AppTestBase
{
	/** Taps the row of the phone's navigation drawer that runs the action. */
	static void clickDrawer(Activity activity, NavigationDrawerMenuItemAction action)
	{
		ListView list = activity.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((NavigationDrawerMenuItem) list.getAdapter().getItem(i)).Action == action)
			{
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				return;
			}
		throw new AssertionError("The drawer has no row " + action);
	}

	/** Taps the row of an adapter view that shows the text, once one does. */
	static void click(AdapterView<?> list, String text) throws Exception
	{
		final int[] at = { -1 };
		waitUntil("a row shows " + text, () -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (texts(list.getAdapter().getView(i, null, list)).contains(text))
					return (at[0] = i) >= 0;
			return false;
		});
		list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], list.getAdapter().getItemId(at[0]));
	}

	/** The fragment of the catalog page shown. */
	static Fragment page(Activity catalog)
	{
		ViewPager pager = catalog.findViewById(R.id.pager);
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	/** Taps the rows showing the texts, one on each catalog page that follows. */
	static void pick(Activity catalog, String... steps) throws Exception
	{
		for (String step : steps)
		{
			final AdapterView<?>[] grid = { null };
			waitUntil("the page shows its grid", () -> page(catalog).getView() != null
					&& (grid[0] = page(catalog).getView().findViewById(R.id.gridView)) != null);
			click(grid[0], step);
		}
	}

	/** From any screen: the action bar's search, an article search for the query, and the article list it opens. */
	Activity searchArticles(Activity from, String query) throws Exception
	{
		shadowOf(from).getOptionsMenu().findItem(R.id.action_search).expandActionView();
		// the tablet shows the search in a popover, the phone in its own screen
		Activity search = TeccatApp.getConfig().isTablet() ? from : open(nextStartedActivity("the search screen opens"));
		waitUntil("the search shows", () -> search.findViewById(R.id.catalogSearchview) != null);
		ViewGroup contexts = search.findViewById(R.id.container);
		for (int i = 0; i < contexts.getChildCount(); i++)
		{
			CheckBox box = contexts.getChildAt(i).findViewById(R.id.checkbox);
			if (box != null && "Article".equals(String.valueOf(box.getTag())))
				contexts.getChildAt(i).performClick();
		}
		((SearchView) search.findViewById(R.id.catalogSearchview)).setQuery(query, true);
		return open(nextStartedActivity("the search opens the article list"));
	}

	/** The analytics events the service received so far, as JSON. */
	static List<JsonObject> events()
	{
		List<JsonObject> events = new ArrayList<>();
		synchronized (Resources.analytics)
		{
			for (String e : Resources.analytics)
				events.add(JsonParser.parseString(e).getAsJsonObject());
		}
		return events;
	}

	/** The first analytics event of the name, once the service has it. */
	static JsonObject event(String name) throws Exception
	{
		final JsonObject[] found = { null };
		waitUntil("the service has the event " + name, () -> {
			for (JsonObject e : events())
				if (name.equals(e.get("Event").getAsString()))
					return (found[0] = e) != null;
			return false;
		});
		return found[0];
	}

	static boolean shown(View view)
	{
		return view != null && view.isShown();
	}
}
