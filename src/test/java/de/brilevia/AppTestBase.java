package de.brilevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import catalogservice.CatalogService;
import de.brilevia.app.TeccatApp;
import de.brilevia.config.AppConfig;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.SplashScreen;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the catalog stand-in, which listens on the port of the app's own
 * s_service_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected CatalogService service;
	protected Application app;

	@Before
	public void startService() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// the file providers keep the folders they serve for the process, but each test has its own app folder
		java.lang.reflect.Field folders = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		folders.setAccessible(true);
		((java.util.Map<?, ?>) folders.get(null)).clear();
		service = CatalogService.start(app.getString(R.string.s_service_url), "stubs/catalog-service/data");
	}

	@After
	public void stopService()
	{
		if (service != null)
			service.stop();
		// Glide keeps one instance per process, bound to the first test's app; each test has its own
		com.bumptech.glide.Glide.tearDown();
	}

	/** Stores the credentials as the login screen does, so that the start logs in with them. */
	protected void saveCredentials(int traderId, String customerId, String user, String password)
	{
		AppConfig config = TeccatApp.getAppContext().getConfig().getAppConfig();
		config.setTraderId(traderId);
		config.setCustID(customerId);
		config.setUsername(user);
		config.setPassword(password);
		config.setDemoMode(false);
		config.write(app);
	}

	/** Runs the main looper, letting background work finish, until the condition holds (20 s at most). */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (!Boolean.TRUE.equals(condition.call()))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting until " + what);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The alert dialog with this title, once it shows. */
	protected AlertDialog waitForDialog(int title) throws Exception
	{
		String text = app.getString(title);
		waitUntil("a dialog titled " + text + " shows", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The next activity the app starts, once it has started one. */
	protected Intent nextStartedActivity(String what) throws Exception
	{
		final ShadowApplication shadow = shadowOf(app);
		final Intent[] next = new Intent[1];
		waitUntil(what, () -> (next[0] = shadow.getNextStartedActivity()) != null);
		return next[0];
	}

	/** The intent Android's launcher starts the app with. */
	protected Intent launcherIntent()
	{
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreen.class);
	}

	/** Starts the app from its launcher activity, as Android does, and returns the splash screen. */
	protected SplashScreen launch()
	{
		return Robolectric.buildActivity(SplashScreen.class, launcherIntent()).setup().get();
	}

	/** Launches the app and opens the screen its start chain leads to. */
	protected Activity start() throws Exception
	{
		launch();
		return open(nextStartedActivity("the start chain opens its first screen"));
	}

	/** Opens the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception
	{
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The texts of the shown text views below a view, in layout order. */
	protected static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	static void collect(View view, List<String> texts)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
