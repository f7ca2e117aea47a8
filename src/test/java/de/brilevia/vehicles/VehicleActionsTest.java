/*
 * Tests the action menu of a vehicle type row in the catalog. The menu lists its entries and each
 * one opens its module. `golfTypes` and `actions` lead from the catalog to one type's menu, and
 * the tests tap its entries. Phone and tablet layouts are compared, as are the workshop user and a
 * plain start. The truck catalog is checked too. On a tablet the details and top product groups
 * are a popover fragment that `back` closes and `popover` finds, and the workshop data replace the
 * catalog's shown page.
 */
package de.brilevia.vehicles;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import de.brilevia.modules.DAT.ui.DatScreen;
import de.brilevia.modules.autoData.ui.AutoDataScreen;
import de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen;
import de.brilevia.modules.repairTimes.ui.TreeViewerHD;
import de.brilevia.modules.topGenArts.ui.TopGenArtsScreen;
import de.brilevia.modules.vehicleDetail.ui.VehicleDetailScreen;
import de.brilevia.modules.vehicleSelectionModule.ui.TypeScreen;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The actions of a vehicle type: its details, its top product groups, its workshop data and graphical searches. */
public class VehicleActionsTest extends VehicleTestBase
{
	static final String TABLET = "sw800dp-w1280dp-h800dp-land";

	/** Opens the types of the VW GOLF VI. */
	static Activity golfTypes(Activity catalog) throws Exception
	{
		next(catalog, "VW");
		next(catalog, "GOLF");
		next(catalog, "GOLF VI (5K1)");
		// Waits for all three types of this model, so a later lookup of a type row by name does
		// not run against a half-loaded grid.
		waitUntil("the types show", () -> grid(catalog).getCount() == 3);
		return catalog;
	}

	/** Opens the action menu of a type row. */
	static AdapterView<?> actions(GridView types, String type) throws Exception
	{
		// Builds a fresh row view through the adapter instead of using a visible child, so the
		// popover button only works if the adapter attaches its listener in getView.
		View row = types.getAdapter().getView(position(types, type), null, types);
		row.findViewById(R.id.popover_menu).performClick();
		// The click shows the menu in a separate PopupWindow, so the list is found among the
		// window roots and not inside the row.
		return popupMenu();
	}

	/**
	 * Resolves string resources, so the menu assertions follow the app's own titles rather than
	 * literal text.
	 */
	String text(int id)
	{
		return app.getString(id);
	}

	@Test
	public void theDetailsOfATypeShowItsTechnicalData() throws Exception
	{
		Activity catalog = golfTypes(catalogOfWorkshop(text(R.string.textPkw)));

		// Without the tablet qualifier the same type offers only these four entries.
		AdapterView<?> menu = actions(grid(catalog), "1.6 TDI");
		// the graphical searches and the technical data are for tablets
		assertEquals(Arrays.asList(text(R.string.textVehicleDetails), text(R.string.textTopGenArts), text(R.string.textRepairTimesMenu),
				text(R.string.textServiceDataMenu)), titles(menu));
		tap(menu, text(R.string.textVehicleDetails));

		// On a phone the details are a separate activity, started by intent and opened here, not a
		// popover.
		Activity details = open(nextStartedActivity("the details open"));
		assertEquals(VehicleDetailScreen.VehicleDetailsActivity.class, details.getClass());
		waitUntil("the details show", () -> texts(details.findViewById(R.id.table)).size() > 0);
		List<String> shown = texts(details.getWindow().getDecorView());
		// The heading joins manufacturer, series, model and type names.
		assertEquals("VW GOLF GOLF VI (5K1) 1.6 TDI", shown.get(0));
		// The ten texts after the heading are label/value pairs in fixed order; the rest of the
		// table is only checked for presence below.
		assertEquals(Arrays.asList("Baujahr von", "05.2009", "Baujahr bis", "11.2013", "kW", "77", "PS", "105", "Motorcode", "CAYC"), shown.subList(1, 11));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Typnummer", "33101", "KBA-Nummer", "0603/AXA")));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void onATabletEachEntryOpensItsModule() throws Exception
	{
		Activity catalog = golfTypes(catalogOfWorkshop(text(R.string.textPkw)));
		GridView types = grid(catalog);
		// a type without workshop data offers its details and top product groups only
		assertEquals(Arrays.asList(text(R.string.textVehicleDetails), text(R.string.textTopGenArts)), titles(actions(types, "1.4 TSI")));

		// With workshop data the 1.6 TDI offers seven entries on a tablet, against two for the 1.4
		// TSI.
		AdapterView<?> menu = actions(types, "1.6 TDI");
		assertEquals(Arrays.asList(text(R.string.textVehicleDetails), text(R.string.textTopGenArts), text(R.string.textEurotaxTitle),
				text(R.string.textGraphicalSearch), text(R.string.textRepairTimesMenu), text(R.string.textServiceDataMenu),
				text(R.string.textTechDataMenu)), titles(menu));

		// details and top product groups open in a popover, which back closes
		tap(menu, text(R.string.textVehicleDetails));
		waitUntil("the details show", () -> popover(catalog) instanceof VehicleDetailScreen.VehicleDetailsFragment);
		// Back closes the popover; after both popovers the tag lookup must find nothing.
		back(catalog);
		tap(actions(types, "1.6 TDI"), text(R.string.textTopGenArts));
		waitUntil("the top product groups show", () -> popover(catalog) instanceof TopGenArtsScreen.TopGenArtsFragment);
		back(catalog);
		assertNull(popover(catalog));

		// Eurotax opens with the choice of the car's variant
		tap(actions(types, "1.6 TDI"), text(R.string.textEurotaxTitle));
		// The dialog must exist and be showing, not merely have been created.
		waitUntil("the variant choice shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(text(R.string.textDetailSelection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		waitUntil("the variants are asked for", () -> !received("Eurotax.GetEurotaxCategories.Method.GetEurotaxCategories_V1").isEmpty());
		// The categories are asked for with the type number that the details show as Typnummer.
		assertEquals("33101", last("Eurotax.GetEurotaxCategories.Method.GetEurotaxCategories_V1").string("KTypNr"));
		// Cancels the variant choice before the next menu is opened.
		ShadowAlertDialog.getLatestAlertDialog().cancel();

		tap(actions(types, "1.6 TDI"), text(R.string.textGraphicalSearch));
		// Only the intent's target class is checked; the DAT activity is not opened.
		assertEquals(DatScreen.Activity.class.getName(), nextStartedActivity("DAT opens").getComponent().getClassName());

		// the workshop data open as the catalog's next page
		tap(actions(types, "1.6 TDI"), text(R.string.textRepairTimesMenu));
		waitUntil("the repair times open", () -> page(catalog) instanceof TreeViewerHD.Fragment);
		tap(actions(types, "1.6 TDI"), text(R.string.textServiceDataMenu));
		// Matched by package prefix, so any fragment class of that module passes.
		waitUntil("the service data open", () -> page(catalog).getClass().getName().startsWith("de.brilevia.modules.serviceData."));
		tap(actions(types, "1.6 TDI"), text(R.string.textTechDataMenu));
		waitUntil("the AutoData open", () -> page(catalog) instanceof AutoDataScreen.Fragment);
	}

	@Test
	@Config(qualifiers = TABLET)
	public void aUserWithoutTheWorkshopModulesGetsNoneOfTheirEntries() throws Exception
	{
		// Starts without the workshop credentials; the menu then keeps the service data but loses
		// Eurotax, graphical search, repair times and AutoData.
		Activity catalog = golfTypes(catalogFromStart(text(R.string.textPkw)));

		assertEquals(Arrays.asList(text(R.string.textVehicleDetails), text(R.string.textTopGenArts), text(R.string.textServiceDataMenu)),
				titles(actions(grid(catalog), "1.6 TDI")));
	}

	@Test
	public void aTruckTypeOffersItsDetailsOnly() throws Exception
	{
		Activity home = start();
		tap((GridView) home.findViewById(R.id.gridView), text(R.string.textNkw));
		Activity catalog = openCatalog();
		// the only model and its only type are chosen at once; the model's tab leads back to the types
		tapRow(catalog, "MERCEDES-BENZ");
		waitUntil("the type's product groups open", () -> page(catalog) instanceof ProductGroupSelectorScreen.Fragment);
		// Clicks the model's tab in the page indicator to return to the types page.
		click(catalog.findViewById(R.id.indicator), "ACTROS MP4");
		waitUntil("the types show again", () -> page(catalog) instanceof TypeScreen.Fragment);

		// Truck type rows show the full manufacturer, model and type name as their first text.
		AdapterView<?> menu = actions(grid(catalog), "MERCEDES-BENZ ACTROS MP4 1845 LS");
		assertEquals(Arrays.asList(text(R.string.textVehicleDetails)), titles(menu));
		tap(menu, text(R.string.textVehicleDetails));
		Activity details = open(nextStartedActivity("the details open"));
		waitUntil("the details show", () -> texts(details.findViewById(R.id.table)).size() > 0);
		List<String> shown = texts(details.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Tonnage", "18.0", "Achskonfiguration", "4x2", "Bauart", "Sattelzugmaschine")));
		// The details of the truck are asked for by its type number.
		assertEquals("1002600", last("Trucks.GetNTypDetail.Method.GetNTypDetail_V1").string("KTypNr"));
	}

	static void back(Activity a) throws Exception
	{
		// Calls onKeyDown directly with only the ACTION_DOWN event, bypassing key dispatch.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil("back is handled", () -> true);
	}

	/** The fragment shown in the popover. */
	static Fragment popover(Activity a)
	{
		// Returns null when no popover fragment is attached, which the assertNull after closing
		// relies on.
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("Popover_FRAGMENT_TAG_NAME");
	}
}
