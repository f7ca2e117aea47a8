/*
 * Robolectric tests of a vehicle type's product groups and the article list they open: tree
 * groups, fast-click groups, paging, a truck's own tree, and on a tablet layout the filter panel
 * and the fast-click bar beside the list. Each test walks the catalog's pager pages with the base
 * class's tap helpers, waits for rows on the current page, and then checks the last service call
 * of a function by its request fields. list and rows are shorthands for the article grid of the
 * page shown.
 */
package de.brilevia.parts;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import catalogservice.CatalogService;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product groups of a vehicle (tree and fast click) and the article list they open. */
public class ProductGroupsTest extends PartsCatalogBase
{
	/**
	 * Function name of the article list call; received and last match it against the end of each
	 * recorded call name.
	 */
	static final String ARTICLES = "Parts.GetArtListKTyp.Method.GetArtListKTyp_V2";
	/**
	 * Robolectric resource qualifiers for a wide landscape screen (smallest width 800dp, 1280 by
	 * 800dp), so the tablet layouts load.
	 */
	static final String TABLET = "sw800dp-w1280dp-h800dp-land";

	@Test
	public void aTreeGroupOpensItsArticlesWithPricesPerRow() throws Exception
	{
		asWorkshop();
		Activity catalog = golfProductGroups();

		// the brake group has a single sub-group, which opens by itself
		tapOnPage(catalog, "Bremsanlage");
		// The price arrives through a separate article-information call (checked below), so the
		// wait is on the price rather than on the row alone; size() is checked first so get(0)
		// never runs on an empty list.
		waitUntil("the first row shows its price", () -> rows(catalog).size() > 0 && rows(catalog).get(0).contains("39,53 €"));

		assertTrue(rows(catalog).get(0).toString(), rows(catalog).get(0).contains("BS 2201 belüftet, Vorderachse"));
		// Three is the adapter's count, not just the rows laid out.
		assertEquals(3, list(catalog).getCount());
		// the catalog's fragments add the bar's menu again, yet each entry shows once
		Menu menu = shadowOf(catalog).getOptionsMenu();
		// Only visible entries are counted, so hidden duplicates don't break the check; a
		// frequency of one per id means each entry shows once.
		List<Integer> shownItems = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).isVisible())
				shownItems.add(menu.getItem(i).getItemId());
		assertEquals(1, Collections.frequency(shownItems, R.id.action_search));
		assertEquals(1, Collections.frequency(shownItems, R.id.action_sitenotice));
		// The article-information request carries the trader part number of the first article in
		// its Items array.
		assertEquals("BR-1001", last("ErpV2.GetArticleInformation.Method.GetArticleInformation_V1").data.getAsJsonArray("Items")
				.get(0).getAsJsonObject().get("TraderPartNr").getAsString());
		// call.string reads request fields as strings, so the ids are compared as text.
		CatalogService.Call call = last(ARTICLES);
		assertEquals("101", call.string("NodeId"));
		assertEquals("10", call.string("TreeId"));
		assertEquals("18410", call.string("KTypNr"));
	}

	@Test
	public void aFastClickGroupOpensTheArticlesOfTheFastClickTree() throws Exception
	{
		// No credentials are saved, so this runs without the workshop login.
		Activity catalog = golfProductGroups();

		tapOnPage(catalog, "Zahnriemen");
		waitUntil("the articles show", () -> rows(catalog).size() == 1);

		assertTrue(rows(catalog).get(0).contains("ZR 600 mit Spannrolle"));
		// The fast-click group's NodeId and TreeId differ from the tree group's "101" and "10"
		// above.
		assertEquals("4", last(ARTICLES).string("NodeId"));
		assertEquals("20", last(ARTICLES).string("TreeId"));
	}

	@Test
	public void pagesAreAskedForUntilOneComesBackEmpty() throws Exception
	{
		Activity catalog = golfProductGroups();

		// one article: the first page fits on the screen, so the list asks for the next one at once
		tapOnPage(catalog, "Riementrieb");
		// received counts every recorded call of the function, so the wait ends once the second
		// page is requested.
		waitUntil("the second page was asked for", () -> received(ARTICLES).size() == 2);
		// An always-true condition serves as a pause, letting the list handle the empty second
		// page before the counts are asserted.
		waitUntil("the list settles", () -> true);

		// PageIndex starts at "1"; the second request asks for page "2".
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(received(ARTICLES).get(0).string("PageIndex"), received(ARTICLES).get(1).string("PageIndex")));
		assertEquals(1, list(catalog).getCount());
		// Still two requests after the pause: the empty page stopped the paging, and no third one
		// was sent.
		assertEquals(2, received(ARTICLES).size());
	}

	@Test
	public void aTruckHasItsOwnTreeAndNoFastClickPage() throws Exception
	{
		asWorkshop();
		Activity catalog = openCatalog(R.string.textNkw);
		// its only model and type open by themselves
		tapOnPage(catalog, "MERCEDES-BENZ");

		// Its only model and type open by themselves, so the tree is waited for right after the
		// manufacturer tap, with no model or type taps.
		waitUntil("the truck tree shows", () -> page(catalog) != null && texts(page(catalog)).containsAll(Arrays.asList("Bremsanlage", "Filter")));
		// The hidden indicator shows that the truck's catalog has no fast-click page to swipe to.
		assertEquals(View.GONE, page(catalog).findViewById(R.id.indicator).getVisibility());
		assertEquals(1, received("Parts.GetNode.Method.GetNode_V2").size());
		assertEquals("11", last("Parts.GetNode.Method.GetNode_V2").string("TreeId"));
		// One node request, with its own TreeId and a TypArt of "2", loads the truck tree.
		assertEquals("2", last("Parts.GetNode.Method.GetNode_V2").string("TypArt"));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void filtersNarrowTheListAndOneProductGroupOffersItsCriteria() throws Exception
	{
		asWorkshop();
		Activity catalog = golfProductGroups();
		tapOnPage(catalog, "Bremsanlage");
		waitUntil("the articles show", () -> list(catalog).getCount() == 3);

		// On the tablet layout the master panel holds the filters; tapping a product group there
		// narrows the list.
		tap(() -> page(catalog).findViewById(R.id.master), "Bremsscheibe");
		// The wait requires both the narrowed count and the product group id in the last request,
		// so a stale list of one cannot pass it.
		waitUntil("the list narrows", () -> list(catalog).getCount() == 1 && "82".equals(last(ARTICLES).string("SelectedGenArts")));
		assertTrue(rows(catalog).get(0).contains("BS 2201 belüftet, Vorderachse"));

		// the criteria of the one product group left: open the diameter, choose 288 mm
		clickText(page(catalog).findViewById(R.id.master), app.getString(R.string.textCriteria));
		tap(() -> page(catalog).findViewById(R.id.master), "Durchmesser");
		tap(() -> page(catalog).findViewById(R.id.master), "288 mm");
		// The diameter choice reaches the service as a single Krit string joined with a pipe,
		// ending in the chosen 288.
		waitUntil("the criterion is sent", () -> "200|288".equals(last(ARTICLES).string("Krit")));
		// The criterion keeps the one article whose diameter is 288 mm.
		assertEquals(1, list(catalog).getCount());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void onATabletTheFastClickBarSwitchesTheListToItsGroup() throws Exception
	{
		Activity catalog = golfProductGroups();
		tapOnPage(catalog, "Bremsanlage");
		waitUntil("the articles show", () -> list(catalog).getCount() == 3);

		// viewContainer holds the fast-click bar on the tablet layout; the bar is a plain view
		// group, so clickText is used rather than a list tap.
		View bar = page(catalog).findViewById(R.id.viewContainer);
		waitUntil("the fast-click bar shows", () -> texts(bar).contains("Zahnriemen"));
		clickText(bar, "Zahnriemen");

		// Tapping the bar replaces the list's content on the same page, and the request switches
		// to the fast-click tree.
		waitUntil("the list shows the group's articles", () -> list(catalog).getCount() == 1 && rows(catalog).get(0).contains("ZR 600 mit Spannrolle"));
		assertEquals("4", last(ARTICLES).string("NodeId"));
		assertEquals("20", last(ARTICLES).string("TreeId"));
	}

	static AdapterView<?> list(Activity catalog)
	{
		// Unlike rows, this throws when no page is shown, because page returns null.
		return (AdapterView<?>) page(catalog).findViewById(R.id.gridView);
	}

	static List<List<String>> rows(Activity catalog)
	{
		// Texts of the laid-out rows of the article grid; empty when no page or grid shows.
		return rows(catalog, R.id.gridView);
	}
}
