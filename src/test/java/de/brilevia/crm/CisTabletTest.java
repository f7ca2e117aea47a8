/*
 * Checks on a tablet that choosing a customer in the CIS shows its details in a dialog fragment
 * over the search instead of on a new screen, and that saving the choice restarts the app, after
 * which the CIS shows the chosen customer.
 */
package de.brilevia.crm;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.brilevia.modules.cis.ui.CisScreen;
import de.brilevia.modules.cis.ui.CustomerDetailScreen;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On a tablet, the CIS opens from the home screen, a customer in a dialog over the search. */
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class CisTabletTest extends CrmTestBase
{
	@Test
	public void aCisUserChoosesACustomerInADialog() throws Exception
	{
		// User werkstatt of customer 2000 reaches the CIS through the home screen's sales tile.
		Activity cis = salesTile(startAs("2000", "werkstatt"));
		assertEquals(CisScreen.Activity.class, cis.getClass());
		search(cis.getWindow().getDecorView(), "Yilmaz");
		ListView list = (ListView) cis.findViewById(R.id.listView);
		waitForRows(list);
		tap(list, 0);
		// the dialog opens once the keyboard has closed
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);

		// On a tablet the tapped row adds a dialog fragment to the CIS activity rather than
		// starting a detail activity.
		CustomerDetailScreen.Dialog dialog = waitForDialog(cis, CustomerDetailScreen.Dialog.class);
		waitUntil("the customer's details show", () -> dialog.getDialog().findViewById(R.id.cis_detail_content).isShown());
		assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains("service@yilmaz.example"));
		dialog.getDialog().findViewById(R.id.save).performClick();

		Activity again = salesTile(restarted());
		// The condition checks the remove view for null before asking whether it is shown, since
		// findViewById returns null while no such view is in the layout.
		waitUntil("the chosen customer shows", () -> again.findViewById(R.id.remove) != null && again.findViewById(R.id.remove).isShown());
		assertTrue(texts(again.getWindow().getDecorView()).contains("Autoservice Yilmaz"));
	}
}
