package de.brilevia.vehicles;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brilevia.custom.searchview.suggestion.SearchSuggestionProvider;
import de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.modules.search.ui.SearchScreen;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.activity.ExternalCallHandlerActivity;
import de.brilevia.ui.activity.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen: vehicles by key number, type number or manufacturer; articles; universal parts; voice, scans, recent queries, deep links. */
public class SearchTest extends VehicleTestBase
{
	static final String GET_NODE = VehicleCatalogTest.GET_NODE;

	/** Logs in as the workshop user and opens the search from the toolbar of the first screen. */
	Activity searchOfWorkshop() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		Activity first = start();
		Menu menu = shadowOf(first).getOptionsMenu();
		menu.performIdentifierAction(R.id.action_search, 0);
		Activity search = open(nextStartedActivity("the search opens"));
		assertEquals(SearchScreen.Activity.class, search.getClass());
		return search;
	}

	/** Types the query and submits it; returns the screen the search opens. */
	Activity submit(Activity search, String query) throws Exception
	{
		((SearchView) search.findViewById(R.id.catalogSearchview)).setQuery(query, true);
		return open(nextStartedActivity("the search for " + query + " opens its result"));
	}

	String text(int id)
	{
		return app.getString(id);
	}

	@Test
	public void aVehicleIsFoundByItsKeyNumber() throws Exception
	{
		Activity search = searchOfWorkshop();
		// the search contexts the user may use; vehicles, the first, is chosen
		assertEquals(Arrays.asList(text(R.string.textVehicleSearchDomain), text(R.string.textMotorcycle), text(R.string.textArticleSearchDomain),
				text(R.string.textUniversalPartSearchDomain)), texts(search.findViewById(R.id.container)));
		assertTrue(texts(search.findViewById(R.id.description)).get(0).endsWith(text(R.string.textKBASuche)));

		// the German key number is completed with its leading zero; its only type is chosen at once
		Activity catalog = submit(search, "603 axa");
		assertEquals(CatalogActivity.class, catalog.getClass());
		assertEquals("0603axa", last("Cars.GetKTypRef.Method.GetKTypRef_V2").string("RegNr"));
		waitUntil("the type's product groups open", () -> pages(catalog) == 2 && page(catalog) instanceof ProductGroupSelectorScreen.Fragment);
		assertEquals("33101", last(GET_NODE).string("KTypNr"));
	}

	@Test
	public void aVehicleIsFoundByItsManufacturerOrItsTypeNumber() throws Exception
	{
		Activity search = searchOfWorkshop();

		Activity catalog = submit(search, "mercedes");
		waitUntil("the manufacturers found show", () -> page(catalog).getView() != null && grid(catalog).getCount() > 0);
		assertEquals(Arrays.asList("MERCEDES-BENZ"), titles(grid(catalog)));
		next(catalog, "MERCEDES-BENZ");
		waitUntil("its types show", () -> grid(catalog).getCount() > 0);
		assertEquals(Arrays.asList("MERCEDES-BENZ C-KLASSE (W204) C 220 CDI (204.008)", "MERCEDES-BENZ SPRINTER 3,5-t Kasten (906) 311 CDI"), titles(grid(catalog)));
		assertEquals("74", last("Cars.FindKTypBez.Method.FindKTypBez_V1").string("KHerFltr"));

		Activity byNumber = submit(search, "19990");
		assertEquals("19990", last("Cars.GetKTypTecdoc.Method.GetKTypTecdoc_V2").string("KTypNr"));
		waitUntil("the type's product groups open", () -> received(GET_NODE).size() > 0 && "19990".equals(received(GET_NODE).get(0).string("KTypNr")));

		// motorcycles are searched by their manufacturer in the bikes catalog
		click(search.findViewById(R.id.container), text(R.string.textMotorcycle));
		Activity bikes = submit(search, "honda");
		tapRow(bikes, "HONDA");
		waitUntil("the bike's product groups open", () -> "60020".equals(last(GET_NODE).string("KTypNr")));
		assertEquals("8", last(GET_NODE).string("TypArt"));
		assertEquals("45", last("Bikes.FindKTypBez.Method.FindKTypBez_V1").string("KHerFltr"));
	}

	@Test
	public void articleNumbersAndUniversalPartsOpenTheirLists() throws Exception
	{
		Activity search = searchOfWorkshop();
		click(search.findViewById(R.id.container), text(R.string.textArticleSearchDomain));

		Activity articles = submit(search, "BS 2201");
		waitUntil("the article shows", () -> shows(articles, "BS 2201 belüftet, Vorderachse"));

		click(search.findViewById(R.id.container), text(R.string.textUniversalPartSearchDomain));
		Activity universal = submit(search, "5W30");
		waitUntil("the universal part shows", () -> shows(universal, "MO 5W30 Longlife"));

		// a query without hits says so; one shorter than three letters is not sent
		SearchView field = search.findViewById(R.id.catalogSearchview);
		field.setQuery("xyz123", true);
		String none = text(R.string.textNichtsGefunden) + "\r\n\"xyz123\"";
		waitUntil("nothing found shows", () -> texts(search.getWindow().getDecorView()).contains(none));
		int calls = service.calls.size();
		field.setQuery("5W", true);
		waitUntil("the short query is handled", () -> true);
		assertEquals(calls, service.calls.size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void voiceAndScansHandTheirResultToTheSearch() throws Exception
	{
		// the device has a camera
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Activity search = searchOfWorkshop();

		// voice: a first word naming a search context chooses it
		search.findViewById(R.id.speechSearch).performClick();
		Intent voice = nextStartedActivity("the speech recognizer starts");
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
		assertEquals("de", voice.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		shadowOf(search).receiveResult(voice, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Artikel BS 2201", "Artikel BS 22"))));
		Activity articles = open(nextStartedActivity("the spoken article search opens its result"));
		waitUntil("the article shows", () -> shows(articles, "BS 2201 belüftet, Vorderachse"));
		assertTrue(((CheckBox) search.findViewById(R.id.container).findViewWithTag(ESearchContext.Article)).isChecked());

		// scan: the camera is asked for, then the scanner started
		search.findViewById(R.id.barcodeScanner).performClick();
		assertEquals(Manifest.permission.CAMERA, shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
		search.onRequestPermissionsResult(11, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent scan = nextStartedActivity("the scanner starts");
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(app).clearNextStartedActivities(); // the permission dialog
		// a bar code fills the query only
		shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4047024010011").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
		assertEquals("4047024010011", ((SearchView) search.findViewById(R.id.catalogSearchview)).getQuery().toString());
		// a QR code is resolved by the service: a key number searches the vehicle (the camera is allowed now)
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		search.findViewById(R.id.barcodeScanner).performClick();
		scan = nextStartedActivity("the scanner starts again");
		shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0603 AXA").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
		open(nextStartedActivity("the scanned vehicle opens"));
		waitUntil("the type's product groups open", () -> !received(GET_NODE).isEmpty());
		assertEquals("33101", last(GET_NODE).string("KTypNr"));
		// a QR code with an address opens it, and the search closes
		search.findViewById(R.id.barcodeScanner).performClick();
		scan = nextStartedActivity("the scanner starts once more");
		shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://www.teilehandel.example/aktion")
				.putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
		Intent address = nextStartedActivity("the address opens");
		assertEquals(Intent.ACTION_VIEW, address.getAction());
		assertEquals("https://www.teilehandel.example/aktion", address.getDataString());
		assertTrue(search.isFinishing());
	}

	@Test
	public void aSearchWithHitsIsSuggestedLater() throws Exception
	{
		Activity search = searchOfWorkshop();
		submit(search, "603 axa");
		((SearchView) search.findViewById(R.id.catalogSearchview)).setQuery("6033", true);
		String none = text(R.string.textNichtsGefunden) + "\r\n\"6033\"";
		waitUntil("nothing found shows", () -> texts(search.getWindow().getDecorView()).contains(none));

		// what the search box asks the suggestions for, as the user types "60"
		Uri uri = Uri.parse("content://" + SearchSuggestionProvider.SEARCH_AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		List<String> suggested = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(uri, null, null, new String[] { "60" }, null))
		{
			while (c.moveToNext())
				suggested.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
		}
		// only the query that found something
		assertEquals(Arrays.asList("603 axa"), suggested);
		// the search box offers them only for a searchable activity, which the system finds by its search intent-filter
		List<ResolveInfo> searchables = app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()), 0);
		assertEquals(SearchScreen.Activity.class.getName(), searchables.get(0).activityInfo.name);
	}

	@Test
	public void aDeepLinkSearchesTheVehicleAtOnce() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.app_common_scheme) + "://search?module=vehicle_module&query=0603AXA"))
				.setClass(app, ExternalCallHandlerActivity.class);
		Robolectric.buildActivity(ExternalCallHandlerActivity.class, link).setup();
		assertEquals(SplashScreen.class, open(nextStartedActivity("the start chain runs")).getClass());
		// the search opens with the vehicle context and the query, and searches at once
		Activity search = open(nextStartedActivity("the search opens"));
		assertEquals(SearchScreen.Activity.class, search.getClass());
		assertTrue(((CheckBox) search.findViewById(R.id.container).findViewWithTag(ESearchContext.Vehicle)).isChecked());
		assertEquals(CatalogActivity.class, open(nextStartedActivity("the vehicle found opens")).getClass());
		waitUntil("the type's product groups open", () -> !received(GET_NODE).isEmpty());
		assertEquals("33101", last(GET_NODE).string("KTypNr"));
	}

	/** Whether a shown text of the activity's catalog page starts with the text. */
	static boolean shows(Activity a, String text)
	{
		if (pages(a) == 0 || page(a).getView() == null)
			return false;
		for (String shown : texts(page(a).getView()))
			if (shown.startsWith(text))
				return true;
		return false;
	}
}
