/*
 * Robolectric tests of the login screen the drawer opens: refusal of short entries, logging in
 * through the keyboard action, logging out, and the forgotten-password request. Results are
 * checked through the screens the app starts next, the service's recorded calls, the saved
 * "account" preferences and the toasts shown. Logging in or out makes the app run its start chain
 * again, so a test opens the SplashScreen intent and then the next started screen to see where
 * that account leads.
 */
package de.brilevia.start;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import catalogservice.CatalogService;
import de.brilevia.modules.login.ui.LoginScreen;
import de.brilevia.modules.offers.ui.OffersActivity;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.activity.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, logging out and a forgotten password, on the login screen the drawer opens. */
public class LoginTest extends ShellTest
{
	/**
	 * Full recorded name of the login call, looked up with lastIndexOf to get the latest login.
	 */
	static final String LOGIN = "WebServiceMethodsDvse.Login.Login.Method.Login_V1";

	@Test
	public void aUserLogsInAndTheAppStartsAgainWithHisAccount() throws Exception
	{
		Activity home = start();
		tapDrawer(home, app.getString(R.string.textAnmelden));
		LoginScreen.Activity login = open(nextStartedActivity("the login screen opens"));

		// entries shorter than two letters are refused, each with its message
		type(login, R.id.customerId, "2000");
		type(login, R.id.userName, "w");
		login.findViewById(R.id.login).performClick();
		// String.valueOf turns a missing error into "null", so the check fails with a message
		// instead of throwing.
		assertEquals(app.getString(R.string.textUsernameZuKurz), String.valueOf(((EditText) login.findViewById(R.id.userName)).getError()));
		assertEquals(app.getString(R.string.textPasswordZuKurz), String.valueOf(((EditText) login.findViewById(R.id.password)).getError()));
		// Nothing was started, so the refused entries sent no login.
		assertNull(shadowOf(app).peekNextStartedActivity());

		type(login, R.id.userName, "werkstatt");
		type(login, R.id.password, "geheim");
		// the keyboard's action on the password logs in, like the button
		((EditText) login.findViewById(R.id.password)).onEditorAction(R.id.login);

		// A successful login finishes the login screen before the start chain runs.
		assertTrue(login.isFinishing());
		assertEquals(SplashScreen.class, open(nextStartedActivity("the start chain runs again")).getClass());
		Activity first = open(nextStartedActivity("the start chain opens the user's first screen"));
		// With the saved account, the start chain leads to the offers screen rather than home.
		assertEquals(OffersActivity.class, first.getClass());
		// calls and requests are parallel lists, so the index of the last login name picks its
		// request.
		CatalogService.Call call = service.requests.get(service.calls.lastIndexOf(LOGIN));
		// The trader id "100" is sent though no field for it was filled in.
		assertEquals(Arrays.asList("100", "2000", "werkstatt", "geheim"),
				Arrays.asList(call.string("TraderId"), call.string("CustomerId"), call.string("UserName"), call.string("Password")));
		// the account is kept for the next start, and the drawer names the user
		SharedPreferences account = app.getSharedPreferences("account", 0);
		assertEquals("werkstatt", account.getString("username", null));
		// The default of true means only a saved false passes, so a missing key would fail.
		assertFalse(account.getBoolean("demo", true));
		// The drawer's first row shows the logged-in user's name.
		assertEquals("werkstatt", drawerRows(first).get(0));
	}

	@Test
	public void loggingOutStartsAgainWithTheDemoAccess() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		Activity offers = start();
		// With credentials saved, the drawer entry for the login screen is the user's name.
		tapDrawer(offers, "werkstatt");
		LoginScreen.Activity login = open(nextStartedActivity("the login screen opens"));

		// a logged-in user sees his account locked and may only log out
		EditText user = (EditText) login.findViewById(R.id.userName);
		assertEquals("werkstatt", user.getText().toString());
		// The user name field is disabled, so the account cannot be changed while logged in.
		assertFalse(user.isEnabled());
		assertFalse(shown(login.findViewById(R.id.login)));
		login.findViewById(R.id.logout).performClick();

		assertEquals(SplashScreen.class, open(nextStartedActivity("the start chain runs again")).getClass());
		// After logout the start chain leads to AppHome, not to the offers screen.
		assertEquals(AppHome.class, open(nextStartedActivity("the start chain opens home")).getClass());
		// The start chain logs in again with the demo user name.
		assertEquals("demo", service.requests.get(service.calls.lastIndexOf(LOGIN)).string("UserName"));
		SharedPreferences account = app.getSharedPreferences("account", 0);
		// The user name is saved as an empty string, not removed, since a removed key would return
		// the null default.
		assertEquals("", account.getString("username", null));
		assertTrue(account.getBoolean("demo", false));
	}

	@Test
	public void aForgottenPasswordIsAskedForWithCustomerNumberAndUserName() throws Exception
	{
		Activity home = start();
		tapDrawer(home, app.getString(R.string.textAnmelden));
		LoginScreen.Activity login = open(nextStartedActivity("the login screen opens"));
		TextView message = (TextView) login.findViewById(R.id.forgotPasswordMessage);

		// without customer number and user name the screen asks for them
		login.findViewById(R.id.forgotPassword).performClick();
		// The message lists the missing fields, each on its own line after the prompt, joined with
		// "\r\n".
		assertEquals(app.getString(R.string.textProvideForgotPasswordInfo) + "\r\n" + app.getString(R.string.textCustomerId) + "\r\n"
				+ app.getString(R.string.textBenutzername), message.getText().toString());

		// a user the service does not know is told that the request failed
		type(login, R.id.customerId, "2000");
		// An unknown user name makes the request fail, which the failure toast shows.
		type(login, R.id.userName, "niemand");
		login.findViewById(R.id.forgotPassword).performClick();
		waitForToast(R.string.textMailSendFailed);

		type(login, R.id.userName, "werkstatt");
		login.findViewById(R.id.forgotPassword).performClick();
		waitForToast(R.string.textMailSendSuccess);
		// The service's state holds only the successful request's user name, so the failed one
		// left no record.
		assertEquals(Collections.singletonList("werkstatt"), service.state.get("passwordRequests"));
	}

	void waitForToast(int text) throws Exception
	{
		String expected = app.getString(text);
		// Only the latest toast is compared, so a wait for a text that is already the latest toast
		// passes at once.
		waitUntil("the toast " + expected + " shows", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}
}
