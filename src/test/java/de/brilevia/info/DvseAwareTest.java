/*
 * Checks how the catalog exchanges data with the trader's other apps: it opens from an external
 * link or a dropped link, keeps a register of announced apps, and hands the basket to one of them
 * as a JSON file. A register broadcast carries one JSON object with PackageName and Category in a
 * single extra, and announce() sends one the same way the app's own start does. handedOver()
 * checks the hand-over intent's action, read grant and provider authority, then parses the file it
 * points to. One package is installed in the shadow package manager, so that only one of the two
 * announced apps is installed.
 */
package de.brilevia.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.modules.search.ui.SearchScreen;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.ExternalCallHandlerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trader's apps announce themselves to each other and hand the basket over. */
public class DvseAwareTest extends InfoTestBase
{
	/**
	 * Package name of the workshop app, used as the link's referrer, as an announced package and
	 * as the suffix of the hand-over action.
	 */
	static final String KFZ = "de.brilevia.kfz.werkstatt";

	@Test
	public void theBasketGoesBackToTheWorkshopAppThatOpenedTheCatalog() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		// the workshop app opens the catalog with an article search
		Robolectric.buildActivity(ExternalCallHandlerActivity.class, new Intent(Intent.ACTION_VIEW, link("article_module", "BS 2201"))
				.setClass(app, ExternalCallHandlerActivity.class).putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + KFZ))).setup();
		// The three screens are opened in the order the handler's link starts them: the start
		// chain, the search, and then the article list for the query.
		open(nextStartedActivity("the start chain runs"));
		open(nextStartedActivity("the search opens"));
		Activity list = open(nextStartedActivity("the search opens the article list"));

		// The basket button is checked for being shown before the click, as it comes up only with
		// the row's prices.
		waitUntil("the row's prices come in", () -> shown(list.findViewById(R.id.btnAddToBasket)));
		list.findViewById(R.id.btnAddToBasket).performClick();
		waitUntil("the basket counts the article", () -> "1".equals(((TextView) list.findViewById(R.id.txtBasketCount)).getText().toString()));
		// The basket sits in the action view of the options menu item, so the click goes to the
		// actionBasket view inside it rather than to the menu item.
		shadowOf(list).getOptionsMenu().findItem(R.id.action_basket).getActionView().findViewById(R.id.actionBasket).performClick();
		Activity basket = open(nextStartedActivity("the basket opens"));
		View handOver = basket.findViewById(R.id.kfzActionButton);
		waitUntil("the basket offers the hand-over", () -> shown(handOver));
		handOver.performClick();

		// The hand-over intent must name the workshop app that opened the catalog; its file holds
		// one entry per basket article.
		JsonArray items = handedOver(nextStartedActivity("the basket is handed over"), KFZ).getAsJsonArray("Items");
		assertEquals(1, items.size());
		assertEquals(1001, items.get(0).getAsJsonObject().getAsJsonObject("Article").get("ArtNr").getAsInt());
		assertEquals("BR-1001", items.get(0).getAsJsonObject().getAsJsonObject("Article").get("KArtNr").getAsString());
		// the discs are sold in pairs
		assertEquals(2, items.get(0).getAsJsonObject().get("Quantity").getAsInt());
	}

	@Test
	public void onlyInstalledOtherAppsAreRegisteredAndGetTheBasket() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		Activity offers = start();

		// the app announced itself at its start, and its own receiver heard that too
		Intent own = null;
		// Keeps the last register broadcast among all those recorded; if none was sent, own stays
		// null and reading its extra throws before any assertion runs.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("de.brilevia.aware.register".equals(i.getAction()))
				own = i;
		JsonObject self = JsonParser.parseString(own.getStringExtra("de.brilevia.aware.register.app")).getAsJsonObject();
		assertEquals(app.getPackageName(), self.get("PackageName").getAsString());
		assertEquals("catalog", self.get("Category").getAsString());

		// an installed workshop app and a removed one announce themselves
		PackageInfo installed = new PackageInfo();
		installed.packageName = KFZ;
		// Only this package is installed; the second announced package is not, and the console
		// listing below must leave it out.
		shadowOf(app.getPackageManager()).installPackage(installed);
		announce(KFZ, "kfz");
		announce("de.brilevia.kfz.entfernt", "kfz");

		clickDrawer(offers, NavigationDrawerMenuItemAction.About);
		TextView version = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.program_version_text);
		// Seven taps on the version text of the about dialog open the developer console.
		for (int i = 0; i < 7; i++)
			version.performClick();
		Activity console = open(nextStartedActivity("the developer console opens"));
		GridView grid = console.findViewById(R.id.gridView);

		// The console lists each registered app as "package - category", and the check below
		// requires that neither the uninstalled app nor the app itself appear.
		click(grid, "DvseApps");
		waitUntil("the registered apps are listed", () -> texts(console.findViewById(android.R.id.content)).contains(KFZ + " - kfz"));
		assertTrue(texts(console.findViewById(android.R.id.content)).toString(), texts(console.findViewById(android.R.id.content)).stream()
				.noneMatch(t -> t.contains("entfernt") || t.contains(app.getPackageName())));

		click(grid, "KFZ Basket");
		// With nothing added to the basket, the hand-over still goes to the workshop app, but with
		// an empty Items array.
		assertEquals(0, handedOver(nextStartedActivity("the basket is handed over"), KFZ).getAsJsonArray("Items").size());
	}

	@Test
	public void anArticleLinkDroppedFromAnotherAppIsSearched() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		Activity offers = start();

		// the system offers the drag to the window's views, then drops it in the middle of the screen
		ClipData dragged = ClipData.newRawUri("", link("article_module", "BS 2201"));
		View window = offers.getWindow().getDecorView();
		// An Android view receives the later drag events only after accepting ACTION_DRAG_STARTED,
		// so the start is dispatched before the drop.
		window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
				.setClipDescription(dragged.getDescription()).build());
		// The drop point is the centre of the decor view, halfway along its width and its height.
		window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(window.getWidth() / 2f)
				.setY(window.getHeight() / 2f).setClipData(dragged).build());

		Activity search = open(nextStartedActivity("the search opens"));
		assertEquals(SearchScreen.Activity.class, search.getClass());
		Activity list = open(nextStartedActivity("the search opens the article list"));
		waitUntil("the dropped article is listed", () -> texts(list.getWindow().getDecorView()).contains("BR-1001"));
	}

	/** A link into the catalog, as the trader's other apps send it. */
	Uri link(String module, String query)
	{
		// Appends module and query as encoded parameters to the app's scheme, so
		// link("article_module", "BS 2201") gives the scheme, then
		// "://?module=article_module&query=BS%202201".
		return Uri.parse(app.getString(R.string.app_common_scheme) + "://").buildUpon()
				.appendQueryParameter("module", module).appendQueryParameter("query", query).build();
	}

	void announce(String packageName, String category)
	{
		// The JSON extra has the same key and fields as the app's own register broadcast checked
		// above; idling the main looper lets the registered receiver handle it before the test
		// goes on.
		app.sendBroadcast(new Intent("de.brilevia.aware.register").addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra("de.brilevia.aware.register.app", "{\"PackageName\":\"" + packageName + "\",\"Category\":\"" + category + "\"}"));
		ShadowLooper.idleMainLooper();
	}

	/** The basket the intent hands to the app: its action names the app, its data the file it may read. */
	JsonObject handedOver(Intent intent, String packageName) throws Exception
	{
		// The action is the fixed prefix followed by the target package, for example the prefix
		// plus KFZ for the workshop app.
		assertEquals("de.brilevia.aware.action." + packageName, intent.getAction());
		// Without the read grant flag, the receiving app could not open the content URI.
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals(app.getPackageName() + ".fileprovider.dvseaware", intent.getData().getAuthority());
		// left open: closing it needs java.io opened to the test runner
		InputStream in = app.getContentResolver().openInputStream(intent.getData());
		// Reads the whole stream as UTF-8 and parses it as one JSON object; a top-level array or
		// empty file would throw here instead of returning.
		return JsonParser.parseString(new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8)).getAsJsonObject();
	}
}
