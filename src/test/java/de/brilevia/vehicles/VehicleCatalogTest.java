/*
 * Tests walking the vehicle catalog from manufacturers through series, models and types to a
 * type's product groups. Each test reads the grid of the shown page and taps rows by text through
 * the base class helpers. It ends by checking the type number and type kind of the last product
 * group request. The tests cover cars, trucks, vans, motorcycles and the chassis, fuel and year
 * filters. Where a filter or a single choice leaves one item, that item is chosen without a tap,
 * and the request shows it.
 */
package de.brilevia.vehicles;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import java.util.Arrays;

import de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing a vehicle catalog, manufacturers -> series -> models -> types, to the product groups of a type. */
public class VehicleCatalogTest extends VehicleTestBase
{
	/**
	 * The product group request of a type; its KTypNr and TypArt parameters identify which type
	 * was chosen.
	 */
	static final String GET_NODE = "Parts.GetNode.Method.GetNode_V2";

	@Test
	public void aCarIsChosenThroughSeriesModelsAndTypesAndOpensItsProductGroups() throws Exception
	{
		Activity home = start();
		tap((GridView) home.findViewById(R.id.gridView), app.getString(R.string.textPkw));
		Activity catalog = openCatalog();

		// Each level's grid fills asynchronously, so every step waits before its titles are read.
		waitUntil("the manufacturers show", () -> grid(catalog).getCount() > 0);
		assertEquals(Arrays.asList("AUDI", "BMW", "MERCEDES-BENZ", "VW"), titles(grid(catalog)));
		next(catalog, "VW");
		waitUntil("the series show", () -> grid(catalog).getCount() > 0);
		assertEquals(Arrays.asList("GOLF", "PASSAT"), titles(grid(catalog)));
		next(catalog, "GOLF");
		waitUntil("the models show", () -> grid(catalog).getCount() > 0);
		assertEquals(Arrays.asList("GOLF V (1K1)", "GOLF VI (5K1)"), titles(grid(catalog)));
		next(catalog, "GOLF VI (5K1)");
		waitUntil("the types show", () -> grid(catalog).getCount() > 0);
		// A type row's first three texts are its name, its build years, and kW/PS, capacity and
		// engine code.
		assertEquals(Arrays.asList("1.4 TSI", "2008.10 - 2013.11", "90/122 kw/PS, 1390 ccm, CAXA"), rows(grid(catalog)).get(0).subList(0, 3));

		next(catalog, "1.4 TSI");
		// The product group page is shown at once, but its request follows later, hence the wait
		// below.
		assertTrue(page(catalog) instanceof ProductGroupSelectorScreen.Fragment);
		waitUntil("the type's product groups are asked for", () -> !received(GET_NODE).isEmpty());
		assertEquals("33102", last(GET_NODE).string("KTypNr"));
	}

	@Test
	public void trucksHaveNoSeriesAndSwitchFromTheMainManufacturersToAll() throws Exception
	{
		Activity home = start();
		tap((GridView) home.findViewById(R.id.gridView), app.getString(R.string.textNkw));
		Activity catalog = openCatalog();

		waitUntil("the main manufacturers show", () -> grid(catalog).getCount() > 0);
		assertEquals(Arrays.asList("MERCEDES-BENZ"), titles(grid(catalog)));
		// The options menu is reached through the Robolectric shadow of the activity.
		Menu menu = shadowOf(catalog).getOptionsMenu();
		assertTrue(menu.findItem(R.id.action_switch).isVisible());
		// Switching from the main manufacturers to all adds MAN to the list.
		menu.performIdentifierAction(R.id.action_switch, 0);
		waitUntil("the switch is handled", () -> true);
		assertEquals(Arrays.asList("MAN", "MERCEDES-BENZ"), titles(grid(catalog)));

		// the only model and its only type are chosen at once
		tapRow(catalog, "MAN");
		waitUntil("the type's product groups are asked for", () -> !received(GET_NODE).isEmpty());
		assertTrue(page(catalog) instanceof ProductGroupSelectorScreen.Fragment);
		assertEquals("1002300", last(GET_NODE).string("KTypNr"));
		// Trucks are requested with TypArt "2", unlike the "1" a van of car build gets and the "8"
		// of a motorcycle.
		assertEquals("2", last(GET_NODE).string("TypArt"));
		// The truck types were loaded through the truck service for the MAN model.
		assertEquals("8001", last("Trucks.GetKTyp.Method.GetKTyp_V1").string("KModNr"));
	}

	@Test
	public void aVanOfPassengerCarBuildIsChosenAsACar() throws Exception
	{
		Activity catalog = catalogOfWorkshop(app.getString(R.string.textLcv));

		waitUntil("the manufacturers show", () -> grid(catalog).getCount() > 0);
		next(catalog, "VW");
		// After VW the types page follows; the wait needs both a view and the 2.5 TDI title, since
		// the page can exist before its grid is filled.
		waitUntil("the types show", () -> page(catalog).getView() != null && titles(grid(catalog)).contains("2.5 TDI"));
		// The van's types come from the car service, which is what makes it a car here.
		assertEquals("12190", last("Cars.GetKTyp.Method.GetKTyp_V2").string("KModNr"));
		tapRow(catalog, "2.5 TDI");
		waitUntil("the type's product groups are asked for", () -> !received(GET_NODE).isEmpty());
		assertEquals("17920", last(GET_NODE).string("KTypNr"));
		assertEquals("1", last(GET_NODE).string("TypArt"));
	}

	@Test
	public void theFiltersNarrowEachStepAndCarryOverToTheNext() throws Exception
	{
		Activity catalog = carManufacturers();

		click(page(catalog).getView(), "Kombi");
		waitUntil("the manufacturers with estate cars show", () -> titles(grid(catalog)).equals(Arrays.asList("AUDI", "VW")));

		// the chassis chosen holds for the series and models: of the A4 only the Avant is left, and so chosen
		next(catalog, "AUDI");
		// tapRow, not next, because choosing the A4 jumps past the model and type pages without
		// the page count that next waits for.
		tapRow(catalog, "A4");
		// and the Avant's only type is chosen too
		waitUntil("the type's product groups are asked for", () -> !received(GET_NODE).isEmpty());
		assertEquals("19560", last(GET_NODE).string("KTypNr"));
	}

	@Test
	public void aChassisChosenAndAtOnceClearedLeavesAllManufacturers() throws Exception
	{
		Activity catalog = carManufacturers();

		// chosen and cleared again before the filtering is done: the late filtered list is not shown
		View chassis = clickable(page(catalog).getView(), "Kombi");
		// The second click clears the chassis just chosen, before the first filtering can finish.
		chassis.performClick();
		chassis.performClick();
		long cleared = System.currentTimeMillis();
		// Waits half a second of wall time so a late filtered result would have arrived and could
		// be caught.
		waitUntil("the filtering is done", () -> System.currentTimeMillis() - cleared > 500);
		assertEquals(Arrays.asList("AUDI", "BMW", "MERCEDES-BENZ", "VW"), titles(grid(catalog)));
	}

	@Test
	public void typesAreFilteredByFuelAndYear() throws Exception
	{
		Activity home = start();
		tap((GridView) home.findViewById(R.id.gridView), app.getString(R.string.textPkw));
		Activity catalog = openCatalog();
		next(catalog, "VW");
		next(catalog, "GOLF");
		next(catalog, "GOLF VI (5K1)");
		waitUntil("the types show", () -> grid(catalog).getCount() == 3);

		// The fuel filter leaves two of the three GOLF VI types.
		click(page(catalog).getView(), "Benzin");
		waitUntil("the petrol types show", () -> titles(grid(catalog)).equals(Arrays.asList("1.4 TSI", "2.0 GTI")));
		// of those only the 1.4 TSI was built in 2008, so it is chosen
		click(page(catalog).getView(), "2008");
		waitUntil("the type's product groups are asked for", () -> !received(GET_NODE).isEmpty());
		assertEquals("33102", last(GET_NODE).string("KTypNr"));
	}

	@Test
	public void aMotorcycleIsChosenFromTheBikesCatalog() throws Exception
	{
		Activity catalog = catalogOfWorkshop(app.getString(R.string.textMotorcycle));
		waitUntil("the manufacturers show", () -> grid(catalog).getCount() > 0);
		// the main manufacturers first
		assertEquals(Arrays.asList("BMW"), titles(grid(catalog)));
		// Tapping the manufacturer leads straight to the product group request, with no further
		// choice.
		tapRow(catalog, "BMW");
		waitUntil("the type's product groups are asked for", () -> !received(GET_NODE).isEmpty());
		assertEquals("60010", last(GET_NODE).string("KTypNr"));
		assertEquals("8", last(GET_NODE).string("TypArt"));
	}

	/** Opens the car manufacturers and waits for their chassis filter. */
	private Activity carManufacturers() throws Exception
	{
		Activity home = start();
		tap((GridView) home.findViewById(R.id.gridView), app.getString(R.string.textPkw));
		Activity catalog = openCatalog();
		waitUntil("the manufacturers show", () -> grid(catalog).getCount() > 0);
		// The chassis filter can appear after the grid, so both are waited for before a test
		// clicks it.
		waitUntil("the chassis filter shows", () -> find(page(catalog).getView(), "Kombi") != null);
		return catalog;
	}
}
