package de.brilevia.crm;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.brilevia.AppTestBase;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the customer and push tests share: logging in as a user of trader 100, the drawer, lists, the restart. */
abstract class CrmTestBase extends AppTestBase
{
	static final String ERP_INFORMATION = "WebServiceMethodsDvse.ErpV2.GetArticleInformation.Method.GetArticleInformation_V1";

	/** Logs in with the stand-in's password and opens the screen the start chain leads to. */
	Activity startAs(String customer, String user) throws Exception
	{
		saveCredentials(100, customer, user, "geheim");
		return start();
	}

	static int drawerPosition(Activity activity, NavigationDrawerMenuItemAction action)
	{
		ListView drawer = (ListView) activity.findViewById(R.id.side_frame).findViewById(R.id.listView);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			if (((NavigationDrawerMenuItem) drawer.getAdapter().getItem(i)).Action == action)
				return i;
		return -1;
	}

	/** Taps the drawer entry of the action and opens the screen it starts. */
	Activity drawer(Activity activity, NavigationDrawerMenuItemAction action) throws Exception
	{
		int position = drawerPosition(activity, action);
		assertTrue("the drawer has the entry " + action, position >= 0);
		tap((ListView) activity.findViewById(R.id.side_frame).findViewById(R.id.listView), position);
		return open(nextStartedActivity("the drawer entry " + action + " opens its screen"));
	}

	/** Taps the home screen's sales tile ("Außendienst") and opens the screen it starts. */
	Activity salesTile(Activity home) throws Exception
	{
		ListView tiles = (ListView) home.findViewById(R.id.phoneSales);
		int position = rows(tiles).indexOf(Collections.singletonList(app.getString(R.string.textSpecialAdmin)));
		assertTrue("the home screen has the sales tile: " + rows(tiles), position >= 0);
		tap(tiles, position);
		return open(nextStartedActivity("the sales tile opens its screen"));
	}

	static void tap(ListView list, int position)
	{
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Types the query into the screen's search view and submits it. */
	static void search(View screen, String query)
	{
		((SearchView) screen.findViewById(R.id.searchView)).setQuery(query, true);
	}

	/** The texts of every row of the list (the loading row too), also of those scrolled out of sight. */
	static List<List<String>> rows(ListView list)
	{
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/** Waits until the list shows rows, then gives their texts. */
	static List<List<String>> waitForRows(ListView list) throws Exception
	{
		waitUntil("the list shows rows", () -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& !texts(list.getAdapter().getView(0, null, list)).isEmpty());
		return rows(list);
	}

	/** The dialog fragment of the class the activity shows, once it shows it. */
	static <T extends DialogFragment> T waitForDialog(Activity activity, Class<T> type) throws Exception
	{
		waitUntil("a " + type.getSimpleName() + " shows", () -> find(activity, type) != null && find(activity, type).getDialog() != null
				&& find(activity, type).getDialog().isShowing());
		return find(activity, type);
	}

	static <T extends Fragment> T find(Activity activity, Class<T> type)
	{
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		return null;
	}

	/** The customer the next ERP price request (the offers' prices at the start) is made for. */
	String erpCustomer() throws Exception
	{
		waitUntil("prices are asked for", () -> service.calls.contains(ERP_INFORMATION));
		JsonObject login = service.requests.get(service.calls.indexOf(ERP_INFORMATION)).data.getAsJsonObject("LoginInfos");
		return login.has("MandatorID") ? login.get("MandatorID").getAsString() : null;
	}

	/** After a customer choice the app starts again as after a log-out: opens the screen the new start leads to. */
	Activity restarted() throws Exception
	{
		Intent splash = nextStartedActivity("the app starts again");
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.getBooleanExtra(SplashScreen.START_NEW_ACTIVITY_KEY, false));
		open(splash);
		return open(nextStartedActivity("the new start opens its first screen"));
	}
}
