/*
 * Drives the app from its launcher entry to the first screen and checks what the user sees and
 * what the catalog service receives. Tests that need the resulting screen use start(); those that
 * wait on dialogs use launch(). service.calls lists the called function names in order and
 * service.requests the matching requests, so an index into one finds the request in the other.
 */
package de.brilevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import catalogservice.CatalogService;
import de.brilevia.app.TeccatApp;
import de.brilevia.config.AppConfig;
import de.brilevia.core.F;
import de.brilevia.object.Trees;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.activity.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start chain, from the launcher to the first screen. */
public class StartTest extends AppTestBase
{
	/**
	 * The login function's name as it appears in service.calls; counting it tells how many times a
	 * session was asked for.
	 */
	static final String LOGIN = "WebServiceMethodsDvse.Login.Login.Method.Login_V1";

	@Test
	public void startOpensHomeWithTheCatalogsTheUserMaySee() throws Exception
	{
		Activity home = start();

		assertEquals(AppHome.class, home.getClass());
		List<String> texts = texts(home.getWindow().getDecorView());
		// the demo user may see cars, trucks and the universal parts, not vans or motorcycles
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(app.getString(R.string.textPkw),
				app.getString(R.string.textNkw), app.getString(R.string.textUniversal))));
		assertFalse(texts.contains(app.getString(R.string.textLcv)));
		assertFalse(texts.contains(app.getString(R.string.textMotorcycle)));
	}

	@Test
	public void theLastScreenClosedReportsTheAppsEndOnceItsUiIsHidden() throws Exception
	{
		// Takes the splash screen through its whole life up to destroy, so no screen of the app is
		// left open when the memory callbacks come.
		Robolectric.buildActivity(SplashScreen.class, launcherIntent()).setup().pause().stop().destroy();

		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		// A second, deeper trim level follows; the count of exactly 1 below fails if the end is
		// reported again for it.
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);

		assertEquals(1, ShadowLog.getLogsForTag("TeccatApp").stream().filter(log -> log.msg.equals("onDestroyed")).count());
	}

	@Test
	public void aUserInBerlinSendsTheTimeStampInUtc() throws Exception
	{
		// The default zone is process wide, so it is put back in finally even if the start fails;
		// otherwise later tests would run in Berlin time.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try
		{
			start();
		}
		finally
		{
			TimeZone.setDefault(zone);
		}

		// the stamp is labelled +00:00, so it must be the UTC time, not Berlin's
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Each stamp, read as UTC, must lie within 600000 ms (10 minutes) of now; Berlin is one or
		// two hours ahead of UTC, so a local time labelled +00:00 misses by at least 60 minutes
		// and fails.
		for (CatalogService.Call call : service.requests)
			assertTrue(call.function + " " + call.string("TimeStamp"),
					Math.abs(utc.parse(call.string("TimeStamp")).getTime() - System.currentTimeMillis()) < 10 * 60 * 1000);
	}

	@Test
	public void wrongPasswordShowsTheLoginErrorDialog() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "falsch");
		launch();

		AlertDialog dialog = waitForDialog(R.string.textFehlerLogin);
		assertEquals(app.getString(R.string.textUnknownUserError), ((TextView) shadowOf(dialog).getView()).getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aDebtorChoiceLogsInAgainWithTheChosenDebtor() throws Exception
	{
		saveCredentials(100, "3000", "zentrale", "geheim");
		launch();

		// Index 1 is the second entry of the debtor list, which the asserts below tie to customer
		// 3002.
		shadowOf(waitForDialog(R.string.textDebtorSelection)).clickOnItem(1);
		waitUntil("the session is asked for again", () -> Collections.frequency(service.calls, LOGIN) == 2);

		// calls and requests are filled in step, so the index of the last login name in calls
		// picks that login's request.
		CatalogService.Call second = service.requests.get(service.calls.lastIndexOf(LOGIN));
		assertEquals("3002", second.string("CustomerId"));
		assertEquals("3002", TeccatApp.getAppContext().getConfig().getCustId());
	}

	@Test
	public void anExpiredSessionIsRenewedOnceAndTheCallRetried() throws Exception
	{
		start();
		service.expireSessions();
		service.calls.clear();

		F.ActionResult<Trees> trees = TeccatApp.getAppContext().getTreesDataLoder().load((Void) null);

		assertNull(trees.Exception);
		assertTrue(trees.Data != null);
		// The load's first call meets the expired session, the middle call is the one renewed
		// login, and the third is the retry; a size of 3 rules out a second renewal.
		assertEquals(Collections.singletonList(LOGIN), service.calls.subList(1, 2));
		assertEquals(3, service.calls.size());
	}

	@Test
	public void anUnreachableDebugUrlOffersTheServiceUrlAndAnEmptyOneGoesBackToTheSettings() throws Exception
	{
		int deadPort;
		// Port 0 binds any free port; the socket closes at the end of the block, so nothing
		// listens there and the debug URL cannot connect.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0))
		{
			deadPort = socket.getLocalPort();
		}
		AppConfig config = TeccatApp.getAppContext().getConfig().getAppConfig();
		config.setDebugUrl("http://localhost:" + deadPort + "/service.svc");
		config.write(app);
		launch();

		AlertDialog dialog = waitForDialog(R.string.textServiceUrl);
		((EditText) dialog.findViewById(R.id.debug_edittext)).setText("");
		dialog.findViewById(R.id.debug_url_button).performClick();

		assertEquals(AppHome.class, open(nextStartedActivity("home opens")).getClass());
	}
}
