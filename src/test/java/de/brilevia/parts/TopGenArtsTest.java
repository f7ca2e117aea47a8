/*
 * Robolectric tests of a vehicle type's top product groups, opened from the action menu of its row
 * in the type list. On a phone the groups fill the next catalog page; on a tablet they show in a
 * popover fragment that must close when one is tapped. Each test then checks the article list that
 * opens and the product group id sent in the last article list request.
 */
package de.brilevia.parts;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The top product groups of a vehicle and the article list of one of them. */
public class TopGenArtsTest extends PartsCatalogBase
{
	/**
	 * Function name of the article list call, matched against the end of each recorded call name.
	 */
	static final String ARTICLES = "Parts.GetArtListKTyp.Method.GetArtListKTyp_V2";

	/** Opens the types of the VW GOLF V. */
	Activity golfTypes() throws Exception
	{
		// Stops at the type list, because typeAction works on a type row rather than a product
		// groups page.
		Activity catalog = openCatalog(R.string.textPkw);
		tapOnPage(catalog, "VW");
		tapOnPage(catalog, "GOLF");
		tapOnPage(catalog, "GOLF V (1K1)");
		return catalog;
	}

	@Test
	public void aTopProductGroupOpensItsArticles() throws Exception
	{
		Activity catalog = golfTypes();
		// typeAction opens the row's popover menu and taps the entry with the top groups label.
		typeAction(catalog, "1.9 TDI", R.string.textTopGenArts);

		// the catalog's top groups that the vehicle has articles of, in the catalog's order
		waitUntil("the top groups show", () -> rows(catalog, R.id.gridView).size() == 4);
		// The first text of each row is the group's name; the order is checked as well as the
		// content.
		assertEquals(Arrays.asList("Bremsscheibe", "Bremsbelagsatz, Scheibenbremse", "Ölfilter", "Luftfilter"),
				Arrays.asList(rows(catalog, R.id.gridView).get(0).get(0), rows(catalog, R.id.gridView).get(1).get(0),
						rows(catalog, R.id.gridView).get(2).get(0), rows(catalog, R.id.gridView).get(3).get(0)));
		assertEquals("18410", last("Parts.GetTopGenArtList.Method.GetTopGenArtList_V1").string("KTypNr"));

		tapOnPage(catalog, "Ölfilter");
		waitUntil("the articles show", () -> rows(catalog, R.id.gridView).size() == 1 && rows(catalog, R.id.gridView).get(0).contains("OF 110 Filtereinsatz"));
		// GenArt is sent as a JSON array, so its toString gives "[7]" for the single group tapped.
		assertEquals("[7]", last("Parts.GetGenArtListAw.Method.GetGenArtListAw_V4").data.get("GenArt").toString());
		assertEquals("7", last(ARTICLES).string("SelectedGenArts"));
		assertEquals("18410", last(ARTICLES).string("KTypNr"));
	}

	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
	public void onATabletTheTopGroupsPopoverClosesAndTheArticlesOpenAsTheNextPage() throws Exception
	{
		Activity catalog = golfTypes();
		typeAction(catalog, "1.9 TDI", R.string.textTopGenArts);
		// The popover fragment is present, and its view created, before it is tapped.
		waitUntil("the popover shows", () -> popover(catalog) != null && popover(catalog).getView() != null);

		// The Callable re-reads the popover's view on each try, as the fragment may rebuild it.
		tap(() -> popover(catalog).getView(), "Luftfilter");

		waitUntil("the articles show", () -> rows(catalog, R.id.gridView).size() == 1 && rows(catalog, R.id.gridView).get(0).contains("LF 220 Filtereinsatz"));
		// The popover fragment is removed once a group is tapped.
		assertNull(popover(catalog));
		assertEquals("8", last(ARTICLES).string("SelectedGenArts"));
	}

	static android.support.v4.app.Fragment popover(Activity catalog)
	{
		// Null when no fragment with this tag is added.
		return ((FragmentActivity) catalog).getSupportFragmentManager().findFragmentByTag("Popover_FRAGMENT_TAG_NAME");
	}
}
