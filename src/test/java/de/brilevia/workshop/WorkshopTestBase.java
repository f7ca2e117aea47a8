package de.brilevia.workshop;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import catalogservice.CatalogService;
import de.brilevia.AppTestBase;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the workshop tests share: the way to a vehicle type's action menu, and finding and tapping rows. */
abstract class WorkshopTestBase extends AppTestBase
{
	/** The vehicle type with workshop data in the stand-in's data: VW GOLF VI (5K1) 1.6 TDI. */
	static final String TYPE = "1.6 TDI";
	/** A tablet's qualifiers, for the tablet-only jobs. */
	static final String TABLET = "sw800dp-w1280dp-h800dp-land";

	/**
	 * Logs in as the workshop user (who holds the workshop modules), starts the app and browses the cars as the
	 * user does: cars (the phone's drawer on the offers it opens with, the tablet's home tile) -> VW -> GOLF ->
	 * GOLF VI (5K1), up to its types.
	 */
	Activity golfTypes() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		Activity first = start();
		DrawerLayout drawer = first.findViewById(R.id.drawer_layout);
		if (drawer != null)
			drawer.openDrawer(GravityCompat.START, false);
		waitForRow(first, app.getString(R.string.textPkw));
		clickRow(first, app.getString(R.string.textPkw));
		Activity catalog = open(nextStartedActivity("the cars catalog opens"));
		for (String step : new String[] { "VW", "GOLF", "GOLF VI (5K1)" })
		{
			waitForRow(catalog, step);
			clickRow(catalog, step);
		}
		waitForRow(catalog, TYPE);
		return catalog;
	}

	/** Opens the action menu of a type row and taps the item; fails when the menu does not offer it. */
	void typeAction(Activity catalog, String type, int titleId)
	{
		row(catalog, type).findViewById(R.id.popover_menu).performClick();
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue("the type menu shows", popup != null && popup.isShowing());
		clickRow(popup.getContentView(), app.getString(titleId));
	}

	/** A row with the text in a shown adapter view: [the adapter view, its position], or null. */
	static Object[] find(View view, String text)
	{
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null)
		{
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (texts(rowView(list, i)).contains(text))
					return new Object[] { list, i };
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				Object[] found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The view the adapter gives for a position; an empty one where a sticky-header grid was not laid out yet. */
	static View rowView(AdapterView<?> list, int position)
	{
		try
		{
			return list.getAdapter().getView(position, null, list);
		}
		catch (NullPointerException notLaidOut)
		{
			return new View(list.getContext());
		}
	}

	/** The view the adapter gives for the row with the text (with its listeners), or null. */
	static View row(Activity activity, String text)
	{
		Object[] found = find(activity.getWindow().getDecorView(), text);
		return found == null ? null : rowView((AdapterView<?>) found[0], (Integer) found[1]);
	}

	static View waitForRow(Activity activity, String text) throws Exception
	{
		waitUntil("a row " + text + " shows", () -> find(activity.getWindow().getDecorView(), text) != null);
		return row(activity, text);
	}

	/** Taps the row with the text, as its adapter view passes a tap on. */
	static void clickRow(Activity activity, String text)
	{
		clickRow(activity.getWindow().getDecorView(), text);
	}

	/** Taps the row with the text in an adapter view below the root. */
	static void clickRow(View root, String text)
	{
		Object[] found = find(root, text);
		assertTrue("a row " + text + " shows", found != null);
		AdapterView<?> list = (AdapterView<?>) found[0];
		int position = (Integer) found[1];
		list.performItemClick(rowView(list, position), position, list.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
	}

	/** The innermost view below the root that listens to taps and shows the text, or null. */
	static View clickable(View view, String text)
	{
		if (view.getVisibility() != View.VISIBLE || !texts(view).contains(text))
			return null;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = clickable(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return view.hasOnClickListeners() ? view : null;
	}

	/** Taps a view: the view itself or, where a grid wraps it, the first view inside that listens to taps. */
	static boolean tap(View view)
	{
		if (view.hasOnClickListeners())
			return view.performClick();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (tap(((ViewGroup) view).getChildAt(i)))
					return true;
		return false;
	}

	/** The requests of one function the service received, in order. */
	List<CatalogService.Call> requests(String function)
	{
		List<CatalogService.Call> found = new ArrayList<>();
		synchronized (service.requests)
		{
			for (CatalogService.Call call : service.requests)
				if (call.function.equals(function))
					found.add(call);
		}
		return found;
	}
}
