/*
 * Checks the screens that show web pages and pictures: info links from the drawer, the site notice
 * and privacy page from the menu, language fallbacks for a second user, and an article's gallery
 * with its full-screen picture. Loaded addresses are built from base(), the part of the configured
 * service URL up to its first path slash, so the expected values follow that string resource.
 * loaded() returns the last URL given to a web view, and content() returns the first child of a
 * screen's content frame. tap() dispatches a down and up pair and then idles past the double-tap
 * timeout.
 */
package de.brilevia.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.modules.webViewer.ui.WebViewerScreen;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.GalleryActivity;
import de.brilevia.ui.ImageFullscreen;
import de.brilevia.ui.SiteNotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The info links, the web viewers, the site notice, the gallery and the full-screen picture. */
public class WebViewerTest extends InfoTestBase
{
	@Test
	public void anInfoLinkOpensInTheWebViewerUnderItsName() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		Activity offers = start();

		clickDrawer(offers, NavigationDrawerMenuItemAction.Info);
		Activity links = open(nextStartedActivity("the info links open"));
		GridView grid = links.findViewById(R.id.gridView);
		// This user has exactly two info links; the grid must show both before a row is clicked.
		waitUntil("the user's links show", () -> grid.getAdapter().getCount() == 2);
		click(grid, "Schulungen");

		Activity viewer = open(nextStartedActivity("the web viewer opens"));
		assertEquals(WebViewerScreen.Activity.class, viewer.getClass());
		assertEquals("Schulungen", ((AppCompatActivity) viewer).getSupportActionBar().getTitle());
		// the link carries the user's login of the trader's system
		assertEquals(base() + "/html/schulungen.html?benutzer=berger&passwort=erp", loaded(viewer.findViewById(R.id.webView)));
	}

	@Test
	public void theTradersOwnPagesAreShownFromTheMenu() throws Exception
	{
		Activity home = start();

		// The site notice's web view is the first child of the screen's content, so content() is
		// used instead of a lookup by id.
		shadowOf(home).clickMenuItem(R.id.action_sitenotice);
		Activity notice = open(nextStartedActivity("the site notice opens"));
		assertEquals(SiteNotice.class, notice.getClass());
		assertEquals(base() + "/html/impressum.html", loaded(content(notice)));

		// the trader's privacy page answers the check, so it is shown rather than the general one
		shadowOf(home).clickMenuItem(R.id.action_privacy_policy);
		Activity privacy = open(nextStartedActivity("the privacy policy opens"));
		// The trader's own privacy page is expected here, not the general one.
		assertEquals(base() + "/html/datenschutz.html", loaded(privacy.findViewById(R.id.webView)));
	}

	@Test
	public void pagesMissingInTheUsersLanguageFallBack() throws Exception
	{
		saveCredentials(100, "3000", "zentrale", "geheim");
		// This central user gets a debtor choice before home opens, and the first debtor in the
		// list is picked.
		launch();
		waitUntil("the debtor choice shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity home = open(nextStartedActivity("the start chain opens home"));

		// the imprint folder has no German page: the English one is shown
		shadowOf(home).clickMenuItem(R.id.action_sitenotice);
		Activity notice = open(nextStartedActivity("the site notice opens"));
		// With no German page in the imprint folder, the English page's path inside that folder is
		// loaded instead.
		assertEquals(base() + "/html/impressum.bin/android_en.htm", loaded(content(notice)));

		// the trader has no German privacy page: the general one is shown
		shadowOf(home).clickMenuItem(R.id.action_privacy_policy);
		Activity privacy = open(nextStartedActivity("the privacy policy opens"));
		// The general privacy page is not served under base(), so its full address is compared.
		assertEquals("http://vendor.example/de/datenschutz", loaded(privacy.findViewById(R.id.webView)));
	}

	@Test
	public void anArticlePictureOpensTheGalleryAndATappedPictureFullScreen() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		Activity list = searchArticles(start(), "BS 2201");
		// Outside the tablet configuration, the article detail shows within the list's current
		// page, in its headerContent view.
		click((GridView) page(list).getView().findViewById(R.id.gridView), "BR-1001");
		waitUntil("the article detail shows", () -> page(list).getView() != null && shown(page(list).getView().findViewById(R.id.headerContent)));

		page(list).getView().findViewById(R.id.headerContent).findViewById(R.id.image).performClick();
		Activity gallery = open(nextStartedActivity("the gallery opens"));
		assertEquals(GalleryActivity.class, gallery.getClass());
		assertEquals("Bremsscheibe - BR-1001", String.valueOf(gallery.getTitle()));
		ViewPager pager = gallery.findViewById(R.id.pager);
		// The article has two pictures, and the page indicator must show for them.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(shown(gallery.findViewById(R.id.indicator)));
		// The first attached page view of the pager holds the first picture.
		ImageView picture = pager.getChildAt(0).findViewById(R.id.zoomImageView);
		waitUntil("the first picture shows", () -> picture.getDrawable() != null);

		// The picture is tapped with a raw touch pair rather than performClick, and tap() idles
		// past the double-tap timeout before the next started activity is read.
		tap(picture);
		Activity full = open(nextStartedActivity("the picture opens full screen"));
		assertEquals(ImageFullscreen.class, full.getClass());
		assertEquals(base() + "/img/art/1001-1.png", full.getIntent().getStringExtra("IMAGE_URL_KEY"));
		ImageView zoom = full.findViewById(R.id.zoomImageView);
		waitUntil("the picture shows full screen", () -> zoom.getDrawable() != null);
		// After the image is drawn, the progress bar must be gone, not just invisible.
		assertEquals(View.GONE, full.findViewById(R.id.progressbar).getVisibility());
	}

	/** The stand-in's address as the app reaches it. */
	String base()
	{
		String url = app.getString(R.string.s_service_url);
		return url.substring(0, url.indexOf('/', "http://".length()));
	}

	/** The page a web view was given, once it has one. */
	static String loaded(View view) throws Exception
	{
		WebView web = (WebView) view;
		// getLastLoadedUrl stays null until the screen hands a URL to the web view.
		waitUntil("the page is loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	static View content(Activity activity) throws Exception
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The screen may attach its content later, so the frame must have a child before its first
		// one is returned.
		waitUntil("the screen shows its content", () -> content.getChildCount() > 0);
		return content.getChildAt(0);
	}

	/** A finger's single tap on a view, as the touch screen delivers it. */
	static void tap(View view)
	{
		long t = SystemClock.uptimeMillis();
		// Down and up at (10, 10) in the view's own coordinates, 50 ms apart, sharing the down
		// time t, with no meta keys.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Idling the main looper for the double-tap timeout plus 100 ms lets any callback delayed
		// by that timeout run, such as a confirmed single tap, before the test goes on.
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
	}
}
