package de.brilevia.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.brilevia.AppTestBase;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the app's shell (login, home, drawer, action bar, settings) share. */
abstract class ShellTest extends AppTestBase
{
	/** The texts of the rows of the phone drawer of an activity. */
	static List<String> drawerRows(Activity activity)
	{
		ListView list = drawer(activity);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((NavigationDrawerMenuItem) list.getAdapter().getItem(i)).Name);
		return rows;
	}

	/** Taps the row of the phone drawer that shows the text. */
	static void tapDrawer(Activity activity, String text)
	{
		ListView list = drawer(activity);
		int i = drawerRows(activity).indexOf(text);
		if (i < 0)
			fail("no drawer row " + text + " in " + drawerRows(activity));
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle(0);
	}

	static ListView drawer(Activity activity)
	{
		return (ListView) activity.findViewById(R.id.side_frame).findViewById(R.id.listView);
	}

	/** The options menu as the activity builds and prepares it for its action bar, whose taps reach the activity. */
	static Menu menu(final Activity activity)
	{
		MenuBuilder menu = new MenuBuilder(activity);
		menu.setCallback(new MenuBuilder.Callback()
		{
			@Override
			public boolean onMenuItemSelected(MenuBuilder m, MenuItem item)
			{
				return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}

			@Override
			public void onMenuModeChange(MenuBuilder m)
			{
			}
		});
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Taps a shown item of the menu, as the action bar does. */
	static void select(Menu menu, int id)
	{
		MenuItem item = menu.findItem(id);
		assertTrue(item.getTitle() + " is shown", item.isVisible());
		menu.performIdentifierAction(id, 0);
		idle(0);
	}

	static void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Lets the main looper's clock run on, for what the app posts with a delay. */
	static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The class name the intent starts. */
	static String target(Intent intent)
	{
		return intent.getComponent().getClassName();
	}

	/** The titles of the rows of the settings. */
	static List<String> titles(PreferenceActivity settings)
	{
		List<String> titles = new ArrayList<>();
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(String.valueOf(((PreferenceActivity.Header) list.getAdapter().getItem(i)).getTitle(settings.getResources())));
		return titles;
	}

	static boolean shown(View view)
	{
		return view.getVisibility() == View.VISIBLE;
	}
}
