/*
 * Tests the action bar's history on a large landscape tablet configuration: vehicles chosen in the
 * catalog and articles opened in detail are recorded, and tapping a row reopens them. chooseCar()
 * walks from the home grid through the car catalog and finishes it. history() opens the history
 * from the menu and returns the list of one pager page, 0 for vehicles and 1 for articles. rows()
 * turns each adapter row into text, so that order, duplicates and the size limit can be compared
 * as plain lists.
 */
package de.brilevia.info;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brilevia.app.History.HistoryType;
import de.brilevia.app.TeccatApp;
import de.brilevia.modules.articleDetail.ui.ArticleDetailScreen;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.view.popup.HistoryAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle and article history of the tablet's action bar. */
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class HistoryTest extends InfoTestBase
{
	/**
	 * A vehicle row as the history shows it: make, model series and type, joined by " - ".
	 */
	static final String GOLF_TDI = "VW - GOLF VI (5K1) - 1.6 TDI";
	static final String GOLF_GTI = "VW - GOLF VI (5K1) - 2.0 GTI";

	@Test
	public void aChosenVehicleIsReopenedFromTheHistory() throws Exception
	{
		Activity home = start();
		chooseCar(home, "1.6 TDI");

		ListView cars = history(home, 0);
		assertEquals(Arrays.asList(GOLF_TDI), rows(cars));
		cars.performItemClick(null, 0, 0);

		Activity catalog = open(nextStartedActivity("the vehicle's catalog opens again"));
		assertEquals(CatalogActivity.class, catalog.getClass());
		// the catalog's pages come back up to the vehicle's product groups
		waitUntil("the product groups show", () -> page(catalog).getView() != null && texts(page(catalog).getView()).contains("Bremse"));
		assertTrue(texts(catalog.findViewById(R.id.indicator)).containsAll(Arrays.asList("VW", "GOLF", "GOLF VI (5K1)", "1.6 TDI")));
	}

	@Test
	public void theVehicleHistoryListsTheLatestFirstOnceEachAndCanBeReversedAndCleared() throws Exception
	{
		Activity home = start();
		chooseCar(home, "1.6 TDI");
		chooseCar(home, "2.0 GTI");
		chooseCar(home, "1.6 TDI");

		ListView cars = history(home, 0);
		// Choosing TDI, GTI and then TDI again gives two rows, latest first; the repeated TDI
		// moves to the top instead of appearing twice.
		assertEquals(Arrays.asList(GOLF_TDI, GOLF_GTI), rows(cars));

		// The sort and clear buttons live in the list fragment's view, so the fragment is fetched
		// from the pager's adapter again for each step.
		fragment(home, 0).getView().findViewById(R.id.buttonSort).performClick();
		assertEquals(Arrays.asList(GOLF_GTI, GOLF_TDI), rows(fragment(home, 0).getListView()));

		fragment(home, 0).getView().findViewById(R.id.buttonClear).performClick();
		assertEquals(0, fragment(home, 0).getListView().getAdapter().getCount());
		// Clearing empties both the shown list and the app's stored car history.
		assertEquals(0, TeccatApp.getHistory().getHistorySize(HistoryType.CAR));
	}

	@Test
	public void theVehicleHistoryKeepsTheLatestFive() throws Exception
	{
		Activity home = start();
		// Six different vehicles are chosen; the expected list below holds the last five, newest
		// first, and the first one, the Golf V 1.9 TDI, is dropped.
		chooseCar(home, "VW", "GOLF", "GOLF V (1K1)", "1.9 TDI");
		chooseCar(home, "VW", "GOLF", "GOLF V (1K1)", "1.6 FSI");
		chooseCar(home, "1.6 TDI");
		chooseCar(home, "1.4 TSI");
		chooseCar(home, "2.0 GTI");
		chooseCar(home, "AUDI", "A4", "A4 (8E2, B6)", "1.9 TDI");

		assertEquals(Arrays.asList("AUDI - A4 (8E2, B6) - 1.9 TDI", GOLF_GTI, "VW - GOLF VI (5K1) - 1.4 TSI", GOLF_TDI,
				"VW - GOLF V (1K1) - 1.6 FSI"), rows(history(home, 0)));
	}

	@Test
	public void anArticleSeenIsReopenedFromTheHistory() throws Exception
	{
		AppCompatActivity list = (AppCompatActivity) searchArticles(start(), "BS 2201");
		// On the tablet the search result grid is inside the current page, and tapping the article
		// opens its detail as a dialog fragment.
		click((AdapterView<?>) page(list).getView().findViewById(R.id.gridView), "BR-1001");
		waitUntil("the article detail shows", () -> detail(list) != null);
		// The close button is inside the dialog's window, not the activity's.
		detail(list).getDialog().getWindow().findViewById(R.id.close).performClick();
		waitUntil("the article detail is closed", () -> detail(list) == null);

		ListView articles = history(list, 1);
		// rows() joins a row's texts with " | ", so this article row yields two texts: number with
		// supplier, and the part number with its name.
		assertEquals(Arrays.asList("BR-1001 - BREMSTEC | BS 2201 - Bremsscheibe"), rows(articles));
		articles.performItemClick(null, 0, 0);
		waitUntil("the article detail shows again", () -> detail(list) != null);
		View shown = detail(list).getDialog().getWindow().getDecorView();
		// The detail header shows the same parts joined by " - ".
		assertTrue(texts(shown).contains("BR-1001 - BREMSTEC - BS 2201 - Bremsscheibe"));
		waitUntil("the article's data loads", () -> texts(shown).contains("Datenblatt BS 2201"));
	}

	/** The article detail the tablet shows over the screen, once it shows. */
	static DialogFragment detail(AppCompatActivity activity)
	{
		// Only a detail fragment whose dialog exists and is showing counts, so a dismissed
		// fragment the manager still holds gives null.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof ArticleDetailScreen.ArticleDetailDialogFragment && ((DialogFragment) f).getDialog() != null
					&& ((DialogFragment) f).getDialog().isShowing())
				return (DialogFragment) f;
		return null;
	}

	/** From home: the car tile, and the way through the catalog to the VW Golf VI of the type. */
	void chooseCar(Activity home, String type) throws Exception
	{
		chooseCar(home, "VW", "GOLF", "GOLF VI (5K1)", type);
	}

	void chooseCar(Activity home, String... path) throws Exception
	{
		// The car tile is found by its localized label from the string resources.
		click((AdapterView<?>) home.findViewById(R.id.gridView), app.getString(R.string.textPkw));
		Activity catalog = open(nextStartedActivity("the car catalog opens"));
		pick(catalog, path);
		waitUntil("the type's product groups show", () -> page(catalog).getView() != null && texts(page(catalog).getView()).contains("Bremse"));
		// The catalog is finished so that each call starts again from the home grid with no
		// catalog left on top.
		catalog.finish();
	}

	/** The action bar's history, and the list of its page (0 vehicles, 1 articles). */
	static ListView history(Activity activity, int page) throws Exception
	{
		// Opens the history from the menu and waits for its pager to appear before a page is read.
		shadowOf(activity).clickMenuItem(R.id.action_history);
		waitUntil("the history shows", () -> activity.findViewById(R.id.pagerHistory) != null);
		return fragment(activity, page).getListView();
	}

	static ListFragment fragment(Activity activity, int page)
	{
		ViewPager pager = activity.findViewById(R.id.pagerHistory);
		// HistoryAdapter.getItem gives the page's fragment, which is cast to ListFragment so its
		// list can be read.
		return (ListFragment) ((HistoryAdapter) pager.getAdapter()).getItem(page);
	}

	static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<>();
		// Each row view is built fresh through getView with no recycled view, and its texts are
		// joined with " | ".
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
		return rows;
	}
}
