/*
 * Robolectric tests of the settings screen opened from the drawer: its header list, the switches,
 * the language and ERP choices and the debug service URL. openSettings opens the screen. openRow
 * taps a header and returns the same activity, whose sub settings then show as a list fragment
 * found by fragmentList. header and row find the header item or the built row view by its title,
 * using the position it has in titles. Choices that need a new login are followed through the
 * SplashScreen and AppHome intents. The test then reads the recorded calls and requests of the
 * stub service.
 */
package de.brilevia.start;

import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import catalogservice.CatalogService;
import de.brilevia.app.TeccatApp;
import de.brilevia.config.AppConfig;
import de.brilevia.enums.ELanguage;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.SettingsActivity;
import de.brilevia.ui.activity.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings the drawer opens: language, ERP system, the switches, the debug service URL. */
public class SettingsTest extends ShellTest
{
	/**
	 * Names of service methods as the stub records them in calls; used with lastIndexOf and
	 * contains.
	 */
	static final String LOGIN = "WebServiceMethodsDvse.Login.Login.Method.Login_V1";
	static final String GET_USER = "WebServiceMethodsDvse.Login.GetUser.Method.GetUser_V2";

	@Test
	public void theSwitchesShowAndChangeNetPriceOffersAndRepairTimeSorting() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		SettingsActivity settings = openSettings(start());
		assertEquals(Arrays.asList("Sprache", "Einkaufspreise anzeigen", "Neue Angebote anzeigen", "Arbeitswerte", "Alphabetisch sortieren"),
				titles(settings));

		AppConfig config = TeccatApp.getAppContext().getConfig().getAppConfig();
		// The starting values are captured, so the test holds whatever the defaults are.
		boolean[] before = { config.getShowNetPrice(), config.getShowNewOffer(), config.isRTAbcSorted() };
		String[] rows = { "Einkaufspreise anzeigen", "Neue Angebote anzeigen", "Alphabetisch sortieren" };
		for (int i = 0; i < rows.length; i++)
		{
			SwitchCompat toggle = (SwitchCompat) row(settings, rows[i]).findViewById(R.id.switchWidget);
			// Each switch must show the current config value before it is flipped; the row title
			// names a failure.
			assertEquals(rows[i], before[i], toggle.isChecked());
			// The row view is built fresh through getView, and its click still reaches the config,
			// as the assertion below checks.
			toggle.performClick();
		}

		assertEquals(Arrays.asList(!before[0], !before[1], !before[2]), Arrays.asList(config.getShowNetPrice(), config.getShowNewOffer(), config.isRTAbcSorted()));
		// kept for the next start
		SharedPreferences kept = PreferenceManager.getDefaultSharedPreferences(app);
		// The default passed to getBoolean is the old value, so a key that was never written reads
		// as unchanged and fails.
		assertEquals(!before[0], kept.getBoolean(app.getString(R.string.preference_net_price), before[0]));
		assertEquals(!before[1], kept.getBoolean(app.getString(R.string.preference_show_offer), before[1]));
		assertEquals(!before[2], kept.getBoolean(app.getString(R.string.preference_rt_abc_sort), before[2]));
	}

	@Test
	public void aChosenLanguageLogsInAgainInThatLanguage() throws Exception
	{
		SettingsActivity settings = openSettings(start());
		// the demo access has no ERP, offers or repair times to set
		assertEquals(Arrays.asList("Sprache"), titles(settings));
		assertEquals("Deutsch", String.valueOf(header(settings, "Sprache").summary));

		ListView languages = fragmentList(openRow(settings, "Sprache"));
		// English is expected at position 1 of the language list.
		assertEquals(ELanguage.en, languages.getItemAtPosition(1));
		languages.performItemClick(null, 1, 1);

		assertEquals(SplashScreen.class, open(nextStartedActivity("the start chain runs again")).getClass());
		assertEquals(AppHome.class, open(nextStartedActivity("the start chain opens home")).getClass());
		// Read from the latest GetUser request, which is the one the new login sends.
		assertEquals("4", service.requests.get(service.calls.lastIndexOf(GET_USER)).string("SprNr"));
		assertEquals(ELanguage.en, TeccatApp.getAppContext().getConfig().getLanguageConfig().getSelected());
	}

	@Test
	public void anotherErpSystemIsUsedAfterTheChoice() throws Exception
	{
		// User 3002 must pick an ERP system at start; item 0 of the choice dialog becomes the
		// first selection, shown as the summary below.
		saveCredentials(100, "3002", "zentrale", "geheim");
		launch();
		shadowOf(waitForDialog(R.string.textExternalSystems)).clickOnItem(0);
		Activity home = open(nextStartedActivity("home opens"));

		SettingsActivity settings = openSettings(home);
		assertEquals("ERP Nord", String.valueOf(header(settings, "Warenwirtschaftssysteme").summary));
		ListView systems = fragmentList(openRow(settings, "Warenwirtschaftssysteme"));
		assertEquals("ERP Süd", String.valueOf(systems.getItemAtPosition(1)));
		// Position 1 is the other system, as asserted just above.
		systems.performItemClick(null, 1, 1);

		SplashScreen splash = open(nextStartedActivity("the start chain runs again"));
		// Waits until the splash screen finishes, that is, until the start chain is done.
		waitUntil("the start chain is done", splash::isFinishing);
		assertFalse("the choice is not asked for again", ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(22, TeccatApp.getAppContext().getConfig().getUserConfig().getSelectedExternSys().systemId);
		// A freshly opened settings screen must show the new choice as its summary.
		assertEquals("ERP Süd", String.valueOf(header(openSettings(home), "Warenwirtschaftssysteme").summary));
	}

	@Test
	public void aDebugServiceUrlIsUsedFromTheNextStartOn() throws Exception
	{
		saveCredentials(100, "3001", "zentrale", "geheim");
		SettingsActivity settings = openSettings(start());
		assertEquals(Arrays.asList("Sprache", "Einkaufspreise anzeigen", "Debug", "Service-URL"), titles(settings));

		int port;
		// Binding to port 0 lets the system pick a free port; the socket is closed again before
		// the second stub uses it.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		String url = "http://localhost:" + port + "/service.svc";
		CatalogService other = CatalogService.start(url, "stubs/catalog-service/data");
		try
		{
			Activity editor = openRow(settings, "Service-URL");
			EditText field = (EditText) editor.findViewById(R.id.debug_edittext);
			// The field starts with the URL from the app's resources.
			assertEquals(app.getString(R.string.s_service_url), field.getText().toString());
			field.setText(url);
			editor.findViewById(R.id.debug_url_button).performClick();

			// Only calls made after the change are checked against the old service.
			int before = service.calls.size();
			assertEquals(SplashScreen.class, open(nextStartedActivity("the start chain runs again")).getClass());
			assertEquals(AppHome.class, open(nextStartedActivity("the start chain opens home")).getClass());
			// The new service's first two calls must be the session check and then the login.
			assertEquals(Arrays.asList("WebServiceMethodsDvse.Login.IsSessionAlive.Method.IsSessionAlive_V1", LOGIN), other.calls.subList(0, 2));
			assertTrue(other.calls.contains(GET_USER));
			assertFalse(service.calls.subList(before, service.calls.size()).contains(LOGIN));
		}
		finally
		{
			// Stops the second stub even when an assertion above fails.
			other.stop();
		}
	}

	/** Opens the settings from the drawer. */
	SettingsActivity openSettings(Activity from) throws Exception
	{
		// tapDrawer finds the row by its localized text and idles the looper so the settings
		// intent is queued.
		tapDrawer(from, app.getString(R.string.textEinstellungen));
		return open(nextStartedActivity("the settings open"));
	}

	/** Taps a settings row; its sub settings show in the same screen. */
	Activity openRow(SettingsActivity settings, String title) throws Exception
	{
		ListView list = settings.getListView();
		int i = titles(settings).indexOf(title);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// idle(0) lets the fragment the tap adds be attached before fragmentList searches for it.
		idle(0);
		return settings;
	}

	static ListView fragmentList(Activity activity)
	{
		// Returns the list of the first ListFragment attached to the activity.
		for (Fragment f : activity.getFragmentManager().getFragments())
			if (f instanceof ListFragment)
				return ((ListFragment) f).getListView();
		throw new AssertionError("no list shown");
	}

	static PreferenceActivity.Header header(SettingsActivity settings, String title)
	{
		return (PreferenceActivity.Header) settings.getListView().getAdapter().getItem(titles(settings).indexOf(title));
	}

	static View row(SettingsActivity settings, String title)
	{
		ListView list = settings.getListView();
		// Builds the row with a null convertView, so the caller gets a new view bound to that
		// header.
		return list.getAdapter().getView(titles(settings).indexOf(title), null, list);
	}
}
