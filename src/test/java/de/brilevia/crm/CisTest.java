/*
 * Checks the customer information system on a phone: searching, a customer's detail screen,
 * choosing that customer to act for and undoing the choice, and the query type sent with a search.
 * Choosing or undoing restarts the app, and the test then reads the MandatorID of the first ERP
 * price request after the restart through erpCustomer. That is why the recorded calls and requests
 * are cleared just before each such tap. chooseFirst bundles the search, the tap on the first row
 * and the wait for the detail screen.
 */
package de.brilevia.crm;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import catalogservice.CatalogService;
import de.brilevia.modules.cis.ui.CisScreen;
import de.brilevia.teccat.core.R;

import static de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Admin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The customer information system (CIS): search, a customer's details, acting for the customer. */
public class CisTest extends CrmTestBase
{
	/**
	 * The CIS search is recorded under this name, not under the GetCustomers name that the sales
	 * screen uses.
	 */
	static final String GET_CUSTOMERS = "TMConnect.CIS.Worker.V1.GetCustomers.GetCustomers_V1";

	@Test
	public void aCustomerFoundInTheCisIsChosenToActForAndTheChoiceUndone() throws Exception
	{
		// For user 2000, the drawer's admin entry opens the CIS.
		Activity cis = drawer(startAs("2000", "werkstatt"), Admin);
		assertEquals(CisScreen.Activity.class, cis.getClass());

		Activity detail = chooseFirst(cis, "hoff");
		List<String> shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Kfz-Technik Hoffmann", "50011", "info@kfz-hoffmann.example",
				"15000 EUR", "4230.5 EUR", "Stammkunde seit 2009", app.getString(R.string.textSelectCustomer))));

		// Both lists are cleared together so they stay in step, and so that erpCustomer's indexOf
		// finds the first ERP request made after the restart rather than an earlier one.
		service.calls.clear();
		service.requests.clear();
		detail.findViewById(R.id.save).performClick();

		// after the new start the prices are asked for the chosen customer
		Activity first = restarted();
		// The chosen customer number is sent as MandatorID in the request's LoginInfos.
		assertEquals("50011", erpCustomer());
		// and the CIS opens at the chosen customer, offering to undo the choice
		Activity again = drawer(first, Admin);
		waitUntil("the chosen customer shows", () -> texts(again.getWindow().getDecorView()).contains(app.getString(R.string.textDeselectCustomer)));
		assertTrue(texts(again.getWindow().getDecorView()).contains("Kfz-Technik Hoffmann"));
		assertFalse(texts(again.getWindow().getDecorView()).contains(app.getString(R.string.textSelectCustomer)));

		// undoing the choice: the app acts for the user's own customer number again
		service.calls.clear();
		service.requests.clear();
		again.findViewById(R.id.remove).performClick();
		restarted();
		// After undoing, LoginInfos carries no MandatorID, which erpCustomer returns as null.
		assertNull(erpCustomer());
	}

	@Test
	public void theChosenQueryTypeNamesWhatIsSearchedAndAnEmptyResultSaysSo() throws Exception
	{
		Activity cis = drawer(startAs("2000", "werkstatt"), Admin);
		Spinner types = (Spinner) cis.findViewById(R.id.queryType);
		// The spinner's adapter is filled later, so the test waits for its three query types
		// before selecting one.
		waitUntil("the query types show", () -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		// As asserted below, position 1 is sent as QueryTypeId 2 and is named Kundennummer in the
		// empty view.
		types.setSelection(1);
		ListView list = (ListView) cis.findViewById(R.id.listView);

		search(cis.getWindow().getDecorView(), "Hoff");
		View empty = cis.findViewById(R.id.emptyView);
		waitUntil("the empty result shows", () -> empty.isShown() && texts(empty).contains(app.getString(R.string.textNoDataToDisplay)));
		assertEquals(Arrays.asList(app.getString(R.string.textNoDataToDisplay), app.getString(R.string.textSearchBy) + " Kundennummer"), texts(empty));
		// Reads the last CIS request; PageSize 20 and PageId 1 show that paging starts at page 1
		// here.
		CatalogService.Call call = service.requests.get(service.calls.lastIndexOf(GET_CUSTOMERS));
		assertEquals(Arrays.asList("14", "Hoff", "2", "20", "1"), Arrays.asList(call.string("ExternalSystemID"), call.string("SearchQuery"),
				call.string("QueryTypeId"), call.string("PageSize"), call.string("PageId")));

		search(cis.getWindow().getDecorView(), "5001");
		List<List<String>> rows = waitForRows(list);
		// A number search with the same query type gives five rows and hides the empty view again.
		assertEquals(5, rows.size());
		assertFalse(empty.isShown());
	}

	/** Searches the CIS, taps the first row and opens the customer's details (a screen of its own on phones). */
	Activity chooseFirst(Activity cis, String query) throws Exception
	{
		search(cis.getWindow().getDecorView(), query);
		ListView list = (ListView) cis.findViewById(R.id.listView);
		waitForRows(list);
		tap(list, 0);
		// On phones the tapped row starts a detail activity, which the helper opens and then waits
		// on until the detail content is shown.
		Activity detail = open(nextStartedActivity("the row opens the customer"));
		waitUntil("the customer's details show", () -> detail.findViewById(R.id.cis_detail_content).isShown());
		return detail;
	}
}
