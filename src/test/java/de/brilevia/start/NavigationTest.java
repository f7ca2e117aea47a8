/*
 * Robolectric tests that start the app's shell, usually after saving a login, and drive its
 * navigation: home tiles, phone drawer rows, the options menu built by ShellTest.menu, and the
 * about dialog. Each step taps a view, an adapter position or a menu item, then takes the next
 * started intent and compares its target class name with the expected screen. Some tests go on by
 * opening that intent and waiting on the stub catalog service, whose calls and requests lists are
 * read by matching index. tapConsole and names read adapters position by position, building each
 * row with getView.
 */
package de.brilevia.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brilevia.app.TeccatApp;
import de.brilevia.config.AppConfig;
import de.brilevia.data.AppHomeMenuItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.SettingsActivity;
import de.brilevia.ui.SiteNotice;
import de.brilevia.ui.activity.SplashScreen;
import de.brilevia.ui.view.DevConsoleScreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tiles, the phone drawer, the action bar's menu, the about dialog and the dev console. */
public class NavigationTest extends ShellTest
{
	@Test
	public void homeShowsTheCatalogsByRightsAndATileOpensItsCatalog() throws Exception
	{
		// Customer 3001 is what the final assertion expects in the login that the catalog sends
		// after the session expired.
		saveCredentials(100, "3001", "zentrale", "geheim");
		Activity home = start();
		assertEquals(AppHome.class, home.getClass());

		// cars and trucks only, and the sales entry for a user with phone sales
		GridView tiles = (GridView) home.findViewById(R.id.gridView);
		// names reads the Name of each AppHomeMenuItem in adapter order, so this also checks the
		// tiles' order.
		assertEquals(Arrays.asList(app.getString(R.string.textPkw), app.getString(R.string.textNkw)), names(tiles));
		assertEquals(Arrays.asList(app.getString(R.string.textSpecialAdmin)), names((ListView) home.findViewById(R.id.phoneSales)));

		// the first search tap ends the search hint for good
		AppConfig config = TeccatApp.getAppContext().getConfig().getAppConfig();
		assertTrue(config.searchShake());
		// select first asserts that the item is visible, then routes the tap through the menu
		// callback into the activity's onMenuItemSelected.
		select(menu(home), R.id.action_search);
		assertEquals("de.brilevia.modules.search.ui.SearchScreen$Activity", target(nextStartedActivity("the search opens")));
		assertFalse(config.searchShake());
		// Both the in-memory config and the stored preference are checked, so the hint also stays
		// off after a restart.
		assertFalse(app.getSharedPreferences("dvse.ui", 0).getBoolean("searchShake", true));

		// a catalog opened after the session expired logs in again on its own
		service.expireSessions();
		// Position 0 is the cars tile, as the list asserted above shows; the row view is built
		// fresh because nothing lays out the grid.
		tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
		Intent catalog = nextStartedActivity("the car catalog opens");
		assertEquals("de.brilevia.ui.activity.PKW_CatalogActivity", target(catalog));
		Activity cars = open(catalog);
		waitUntil("the car manufacturers show", () -> texts(cars.getWindow().getDecorView()).contains("AUDI"));
		// requests is indexed by the position of the last login in calls, so the two lists are
		// taken to be in step.
		assertEquals("3001", service.requests.get(service.calls.lastIndexOf(LoginTest.LOGIN)).string("CustomerId"));
	}

	@Test
	public void theDrawerListsWhatTheUserMayUseAndOpensIt() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		Activity offers = start();

		// The empty strings are rows whose Name is empty.
		assertEquals(Arrays.asList("werkstatt", "Suche", "Angebote", "Kataloge", "Pkw", "Nkw", "Transporter", "Motorrad", "Universalteile", "",
				"Warenkorb", "Informationen", "Außendienst", "Einstellungen", "Über die App", "", "Push-Nachrichten"), drawerRows(offers));

		// the row of the screen shown is marked
		idle(600);
		// The marked row must be the one for the offers screen that start() ended on.
		assertEquals(drawerRows(offers).indexOf("Angebote"), drawer(offers).getCheckedItemPosition());

		// Each pair is a drawer text and the class name its tap must start; module screens are
		// named as strings.
		String[][] rows = { { "Universalteile", "de.brilevia.ui.activity.Universal_CatalogActivity" },
				{ "Suche", "de.brilevia.modules.search.ui.SearchScreen$Activity" },
				{ "Warenkorb", "de.brilevia.modules.basket.ui.BasketScreen$BasketActivity" },
				{ "Informationen", "de.brilevia.modules.externalLinks.ui.ExternalLinksScreen$ExternalLinksActivity" },
				{ "Außendienst", "de.brilevia.modules.cis.ui.CisScreen$Activity" },
				{ "Einstellungen", SettingsActivity.class.getName() },
				{ "Push-Nachrichten", "de.brilevia.modules.admin.ui.PushNotificationScreen$Activity" } };
		for (String[] row : rows)
		{
			tapDrawer(offers, row[0]);
			// The row text is the assertion message, so a failure names the row that went wrong.
			assertEquals(row[0], row[1], target(nextStartedActivity(row[0] + " opens")));
		}
	}

	@Test
	public void theActionBarOpensSiteNoticeFeedbackBasketSearchAndPrivacyPolicy() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		AppCompatActivity home = (AppCompatActivity) start();
		Menu menu = menu(home);

		// on phones the settings are in the drawer
		assertFalse(menu.findItem(R.id.action_settings).isVisible());

		select(menu, R.id.action_sitenotice);
		assertEquals(SiteNotice.class.getName(), target(nextStartedActivity("the site notice opens")));

		select(menu, R.id.action_feedback);
		// The started intent is a chooser; the mail itself travels in its EXTRA_INTENT.
		Intent mail = nextStartedActivity("a mail app is asked for").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@teilehandel.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		MenuItem basket = menu.findItem(R.id.action_basket);
		assertTrue(basket.isVisible());
		// The basket item shows an action view, so the tap goes to the button inside that view,
		// not through select.
		MenuItemCompat.getActionView(basket).findViewById(R.id.actionBasket).performClick();
		assertEquals("de.brilevia.modules.basket.ui.BasketScreen$BasketActivity", target(nextStartedActivity("the basket opens")));

		// the search field does not open in the bar: the search screen opens instead
		select(menu, R.id.action_search);
		// The item's action view must stay collapsed while the tap starts the search screen.
		assertFalse(menu.findItem(R.id.action_search).isActionViewExpanded());
		assertEquals("de.brilevia.modules.search.ui.SearchScreen$Activity", target(nextStartedActivity("the search opens")));

		select(menu, R.id.action_privacy_policy);
		Intent privacy = nextStartedActivity("the privacy policy opens");
		assertEquals("de.brilevia.modules.webViewer.ui.WebViewerScreen$Activity", target(privacy));
	}

	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
	public void onTabletsTheSettingsFromTheActionBarHoldTheLogin() throws Exception
	{
		// No credentials are saved here, so the login typed in the settings below is the one the
		// last assertion finds.
		AppCompatActivity home = (AppCompatActivity) start();

		select(menu(home), R.id.action_settings);
		SettingsActivity settings = open(nextStartedActivity("the settings open"));
		// Running pending posts lets the settings fill their header list before titles reads it.
		idle(0);
		assertEquals(Arrays.asList("Konto", "Sonstiges", "Sprache"), titles(settings));
		select(menu(settings), R.id.about);
		assertEquals(app.getString(R.string.textAbout), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// The about dialog is closed before the login fields of the same screen are typed into.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// the account's login shows beside the list
		type(settings, R.id.customerId, "2000");
		type(settings, R.id.userName, "werkstatt");
		type(settings, R.id.password, "geheim");
		settings.findViewById(R.id.login).performClick();

		// Submitting the login restarts at the splash screen, and the next intent shows where the
		// chain ends.
		assertEquals(SplashScreen.class, open(nextStartedActivity("the start chain runs again")).getClass());
		// tablets show the offers on the home screen
		assertEquals(AppHome.class, open(nextStartedActivity("the start chain opens home")).getClass());
		assertEquals("werkstatt", service.requests.get(service.calls.lastIndexOf(LoginTest.LOGIN)).string("UserName"));
	}

	@Test
	public void sevenTapsOnTheVersionInTheAboutDialogOpenTheDevConsole() throws Exception
	{
		Activity home = start();
		tapDrawer(home, app.getString(R.string.textAbout));
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The version and build type texts are checked exactly as the build provides them.
		assertEquals("2.7 (20181105)", ((TextView) about.findViewById(R.id.program_version_text)).getText().toString());
		assertEquals("release", ((TextView) about.findViewById(R.id.build_type_text)).getText().toString());
		about.dismiss();
		// the drawer's logo shows it too
		home.findViewById(R.id.logoContainer).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		View version = ShadowDialog.getLatestDialog().findViewById(R.id.program_version_text);
		// Six taps must not be enough; peekNextStartedActivity checks this without taking an
		// intent off the queue.
		for (int i = 0; i < 6; i++)
			version.performClick();
		assertNull(shadowOf(app).peekNextStartedActivity());
		version.performClick();
		DevConsoleScreen.Activity console = open(nextStartedActivity("the dev console opens"));
		// Advances the main looper's clock 1500 ms so the console's delayed work has run before
		// its entries are read.
		idle(1500);

		String topic = "/topics/release.test.teilekatalog";
		View root = console.getWindow().getDecorView();
		// The whole text list is the failure message, so a missing entry shows what the console
		// has instead.
		assertTrue(texts(root).toString(), texts(root).contains("Subscribe to \r\n'" + topic + "'"));
		tapConsole(console, "Subscribe to \r\n'" + topic + "'");
		waitUntil("the subscription is confirmed", () -> texts(root).contains("Subscribed to topic:\r\n'" + topic + "'"));
	}

	/**
	 * Builds each grid row to search its texts and clicks the first match. If no row matches, it
	 * throws an AssertionError that names the title.
	 */
	static void tapConsole(Activity console, String title)
	{
		GridView grid = (GridView) console.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (texts(grid.getAdapter().getView(i, null, grid)).contains(title))
			{
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		throw new AssertionError("no console entry " + title);
	}

	/**
	 * Casts each adapter item to AppHomeMenuItem, so it only suits adapters that hold those items.
	 */
	static List<String> names(AdapterView<?> view)
	{
		List<String> names = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			names.add(((AppHomeMenuItem) view.getAdapter().getItem(i)).Name);
		return names;
	}
}
