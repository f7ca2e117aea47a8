package de.brilevia.workshop;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import catalogservice.CatalogService;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service data of a vehicle type, from its action menu to the article list of the checked positions. */
public class ServiceDataTest extends WorkshopTestBase
{
	static final String POS_GEN_ART = "WebServiceMethodsDvse.ServiceData.GetPosGenArt.Method.GetPosGenArt_V1";

	static MenuItem sendAction(Activity activity)
	{
		// The item comes from the options menu that Robolectric keeps for the activity, so its
		// visibility can be read without drawing the action bar.
		return shadowOf(activity).getOptionsMenu().findItem(R.id.action_send);
	}

	@Test
	public void checkedPositionsOfAnIntervalOpenTheirArticles() throws Exception
	{
		Activity catalog = golfTypes();
		typeAction(catalog, TYPE, R.string.textServiceDataMenu);

		// the type's only service data type opens by itself: its systems and intervals
		waitForRow(catalog, "Inspektion alle 30.000 km / 24 Monate");
		clickRow(catalog, "Inspektion alle 30.000 km / 24 Monate");
		waitForRow(catalog, "Ölfilter ersetzen");
		// a position without articles offers no check; the send action waits for a checked position
		assertEquals(View.GONE, row(catalog, "Motoröl wechseln").findViewById(R.id.checkbox).getVisibility());
		assertFalse(sendAction(catalog).isVisible());
		assertTrue(tap(row(catalog, "Ölfilter ersetzen")));
		assertTrue(tap(row(catalog, "Innenraumfilter ersetzen")));
		waitUntil("the send action shows", () -> sendAction(catalog).isVisible());
		assertTrue(shadowOf(catalog).clickMenuItem(R.id.action_send));

		waitForRow(catalog, "FI-1101");
		waitForRow(catalog, "FI-1103");
		// Exactly one GetPosGenArt request is expected for each checked position, in the order
		// checked: 12 for the oil filter, then 13 for the cabin filter.
		List<Long> positions = new ArrayList<>();
		for (CatalogService.Call call : requests(POS_GEN_ART))
			positions.add(call.number("PosNr"));
		assertEquals(Arrays.asList(12L, 13L), positions);
	}

	@Test
	@Config(qualifiers = TABLET)
	public void onATabletTheFirstIntervalShowsBesideTheSystemsAndAnotherReplacesIt() throws Exception
	{
		Activity catalog = golfTypes();
		typeAction(catalog, TYPE, R.string.textServiceDataMenu);

		// On a tablet, no click is needed: the first interval's positions already show.
		waitForRow(catalog, "Ölfilter ersetzen");
		clickRow(catalog, "alle 60.000 km");
		waitForRow(catalog, "Luftfilter ersetzen");
		assertNull(find(catalog.getWindow().getDecorView(), "Ölfilter ersetzen"));
		List<CatalogService.Call> calls = requests("WebServiceMethodsDvse.ServiceData.GetIntervalPos.Method.GetIntervalPos_V1");
		// Only the first and last requests are compared, so any repeat requests in between do not
		// fail the test.
		assertEquals(Arrays.asList(1L, 2L), Arrays.asList(calls.get(0).number("IntervalNr"), calls.get(calls.size() - 1).number("IntervalNr")));
	}
}
