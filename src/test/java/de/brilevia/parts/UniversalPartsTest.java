/*
 * Robolectric tests of the universal parts catalog: its tree, the grid of generic articles with
 * their manufacturers, and the search list a grid entry opens. Tests tap through the catalog's
 * pager pages, wait for rows by text, and check the fields of the last search request, some plain
 * strings and some arrays of objects holding a QueryParameter. On a tablet layout the grid can be
 * regrouped by manufacturer and the search narrowed by a criterion value from the filter panel.
 */
package de.brilevia.parts;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import catalogservice.CatalogService;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;

/** The universal parts catalog: its tree, the generic articles of a group and their search list. */
public class UniversalPartsTest extends PartsCatalogBase
{
	/**
	 * Function name of the search call, matched against the end of each recorded call name.
	 */
	static final String SEARCH = "UniParts.Search.ReadArtList.Method.ReadArtList_V2";

	@Test
	public void aGenericArticleOfAGroupOpensItsSearchList() throws Exception
	{
		asWorkshop();
		Activity catalog = openCatalog(R.string.textUniversal);

		// the tree's only top group opens by itself
		tapOnPage(catalog, "Öle und Schmierstoffe");
		// the grid: each generic article with its manufacturers; the second one's
		AdapterView<?> grid = waitForList(catalog, R.id.catalog_grid);
		// laidOut counts only rows on screen; two rows naming the manufacturer means both generic
		// articles have been laid out.
		waitUntil("both generic articles show", () -> laidOut(grid, "PFLEGOL").size() == 2);
		// The second matching row opens the search for that generic article.
		tap(grid, laidOut(grid, "PFLEGOL").get(1));

		waitUntil("the search list shows", () -> rows(catalog, R.id.gridView).size() == 1 && rows(catalog, R.id.gridView).get(0).contains("GO 75W90 Schaltgetriebe, 1 l"));
		// The search sends the generic article's name as its query, and the chosen product group
		// and manufacturer each as the first object of an array.
		CatalogService.Call call = last(SEARCH);
		assertEquals("Getriebeöl", call.string("QueryString"));
		assertEquals("3225", call.data.getAsJsonArray("SelectedGenArts").get(0).getAsJsonObject().get("QueryParameter").getAsString());
		assertEquals("34", call.data.getAsJsonArray("SelectedEinspeiser").get(0).getAsJsonObject().get("QueryParameter").getAsString());
	}

	@Test
	public void aGroupWithOneGenericArticleSkipsTheGrid() throws Exception
	{
		// No credentials are saved; the universal parts open without the workshop login.
		Activity catalog = openCatalog(R.string.textUniversal);

		tapOnPage(catalog, "Pflegemittel");

		// A group with a single generic article opens the search list directly, with no grid page
		// to tap.
		waitUntil("the search list shows", () -> rows(catalog, R.id.gridView).size() == 1 && rows(catalog, R.id.gridView).get(0).contains("SR 5L Konzentrat, 5 l"));
		assertEquals("Scheibenreiniger", last(SEARCH).string("QueryString"));
	}

	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
	public void onATabletTheGridGroupsByManufacturerAndTheListFiltersByCriteria() throws Exception
	{
		Activity catalog = openCatalog(R.string.textUniversal);
		tapOnPage(catalog, "Öle und Schmierstoffe");
		AdapterView<?> grid = waitForList(catalog, R.id.catalog_grid);
		waitUntil("the generic articles show", () -> laidOut(grid, "PFLEGOL").size() == 2);

		// by manufacturer: the generic articles are the rows
		page(catalog).findViewById(R.id.group_by).performClick();
		// After regrouping, the generic article names are the rows, so one laid-out row naming it
		// marks the switch.
		waitUntil("the rows are the generic articles", () -> laidOut(grid, "Motoröl").size() == 1);
		tap(grid, laidOut(grid, "Motoröl").get(0));
		// Two rows: the search for this generic article returns two articles before any filter.
		waitUntil("the search list shows", () -> rows(catalog, R.id.gridView).size() == 2);
		assertEquals("Motoröl", last(SEARCH).string("QueryString"));

		// a criterion value narrows the search
		View filters = page(catalog).findViewById(R.id.master);
		// The filter panel's criteria tab is opened by its label first, so the criterion names
		// show as list rows.
		clickText(filters, app.getString(R.string.textCriteria));
		tap(() -> filters, "Viskositätsklasse");
		tap(() -> filters, "0W-40");
		// The wait is for a request that carries SelectedCriteria, so the checks below read the
		// narrowed search, not the earlier one.
		waitUntil("the criterion is searched for", () -> last(SEARCH).data.has("SelectedCriteria"));
		CatalogService.Call call = last(SEARCH);
		assertEquals("SAE 0W-40", call.data.getAsJsonArray("SelectedCriteria").get(0).getAsJsonObject().get("QueryParameter").getAsString());
		// The product group stays in the narrowed request alongside the criterion.
		assertEquals("3224", call.data.getAsJsonArray("SelectedGenArts").get(0).getAsJsonObject().get("QueryParameter").getAsString());
		// Rows are waited for again, since the narrowed result replaces the two rows shown before.
		waitUntil("only the article with the value shows", () -> rows(catalog, R.id.gridView).size() == 1
				&& rows(catalog, R.id.gridView).get(0).contains("MO 0W40 Longlife, 1 l"));
	}
}
