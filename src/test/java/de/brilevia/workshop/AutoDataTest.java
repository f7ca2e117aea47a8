package de.brilevia.workshop;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import catalogservice.CatalogService;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AutoData of a vehicle type (tablet): engine type -> links -> fluids and service schedules. */
@Config(qualifiers = WorkshopTestBase.TABLET)
public class AutoDataTest extends WorkshopTestBase
{
	static final String OP_GROUPS = "WebServiceMethodsDvse.Autodata.GetOpGroups.Method.GetOpGroups_V2";

	@Test
	public void theEngineTypesFluidsAndTheOperationsOfACheckedInterval() throws Exception
	{
		Activity catalog = golfTypes();
		typeAction(catalog, TYPE, R.string.textTechDataMenu);

		// the only engine type is chosen by itself and shows its links, those of a kind the app knows
		waitForRow(catalog, "Füllmengen");
		assertNull(find(catalog.getWindow().getDecorView(), "Schaltpläne"));
		clickRow(catalog, "Füllmengen");
		assertTrue(texts(waitForRow(catalog, "Motoröl")).containsAll(Arrays.asList("VW 507 00, SAE 5W-30", "4,3 l")));

		clickable(catalog.getWindow().getDecorView(), TYPE + " - " + app.getString(R.string.textAutodata)).performClick();
		clickRow(catalog, "Wartungspläne");
		waitForRow(catalog, "30.000 km / 24 Monate");
		// opening an interval checks it: the operations due then show, with the interval's working time
		clickRow(catalog, "30.000 km / 24 Monate");
		waitForRow(catalog, "B2 - Bremsflüssigkeit erneuern");
		assertTrue(find(catalog.getWindow().getDecorView(), "A1 - Motoröl wechseln") != null);
		assertNull(find(catalog.getWindow().getDecorView(), "A3 - Luftfilter ersetzen"));
		assertTrue(texts(catalog.getWindow().getDecorView()).contains(app.getString(R.string.textTotalWorkingTime, 1.6)));
		CatalogService.Call operations = requests(OP_GROUPS).get(0);
		assertEquals("2", operations.string("Seqs"));
		assertEquals("VW08-160D-SG", operations.string("Link"));

		// the main schedule keeps one interval open: opening another closes the first
		clickRow(catalog, "60.000 km / 48 Monate");
		waitForRow(catalog, "A3 - Luftfilter ersetzen");
		assertTrue(texts(catalog.getWindow().getDecorView()).contains(app.getString(R.string.textTotalWorkingTime, 2.3)));
		List<CatalogService.Call> calls = requests(OP_GROUPS);
		assertEquals("3", calls.get(calls.size() - 1).string("Seqs"));
	}
}
