/*
 * Exercises the sales representative's customer screen through the UI. A text search and a scanned
 * customer number both send GetCustomers, and choosing a customer restarts the app, after which
 * the sales tile shows that customer. The scanner round trip is played by hand: the scan intent is
 * opened as an activity, given a result built with the scanner library, finished, and its result
 * handed back to the sales screen. A third test logs in as debtor 3002, picks an ERP system from
 * the dialog shown at the start, and checks which drawer entries and which sales screen that user
 * gets.
 */
package de.brilevia.crm;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import catalogservice.CatalogService;
import de.brilevia.modules.adminSales.ui.AdminSalesScreen;
import de.brilevia.modules.adminSales.ui.ContactsViewer;
import de.brilevia.modules.cis.ui.CisScreen;
import de.brilevia.teccat.core.R;

import static de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Admin;
import static de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.PushNotifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sales representative's customers (phone sales): search, barcode search, the chosen customer's details. */
public class AdminSalesTest extends CrmTestBase
{
	/**
	 * The function name of the customers request; the test finds its last occurrence to read the
	 * query that was sent.
	 */
	static final String GET_CUSTOMERS = "WebServiceMethodsDvse.Crm.Customers.GetCustomers.Method.GetCustomers_V1";

	@Test
	public void aSalesRepChoosesOneOfHisCustomersAndLaterDeselectsIt() throws Exception
	{
		// Customer 3001 with user zentrale is the sales rep login; before any choice, the screen
		// says that no customer is selected.
		Activity sales = salesTile(startAs("3001", "zentrale"));
		assertEquals(AdminSalesScreen.AdminSalesActivity.class, sales.getClass());
		assertTrue(texts(sales.getWindow().getDecorView()).contains(app.getString(R.string.textNoCustomerSelected)));

		search(sales.getWindow().getDecorView(), "sindelfingen");
		ListView list = (ListView) sales.findViewById(R.id.listView);
		// rows returns every adapter row, so the single-element list also proves there is exactly
		// one hit and no loading row.
		assertEquals(Collections.singletonList(Arrays.asList("Autoservice Yilmaz", "50012", "Hauptstraße 5, Sindelfingen, D")), waitForRows(list));
		// Choosing the customer restarts the app, and restarted() follows that restart through the
		// splash screen.
		tap(list, 0);

		// after the new start the screen shows the chosen customer, its contacts on request
		Activity again = salesTile(restarted());
		waitUntil("the chosen customer shows", () -> again.findViewById(R.id.detailContent).isShown());
		List<String> shown = texts(again.findViewById(R.id.detailContent));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Autoservice Yilmaz", "50012", "Werkstatt", "service@yilmaz.example", "Sindelfingen")));
		// The customer's rating of 3 stars, compared as a float within 0.01.
		assertEquals(3f, ((RatingBar) again.findViewById(R.id.rating)).getRating(), 0.01f);
		again.findViewById(R.id.contacts).performClick();
		ContactsViewer.ContactsViewerDialogFragment contacts = waitForDialog(again, ContactsViewer.ContactsViewerDialogFragment.class);
		// The first row of the contacts dialog holds the contact's name, role and phone number.
		List<String> contact = rows((ListView) contacts.getDialog().findViewById(R.id.listView)).get(0);
		assertTrue(contact.toString(), contact.containsAll(Arrays.asList("Murat Yilmaz", "Werkstattleiter", "0172 7654321")));
		contacts.dismiss();

		// Deleting the choice also restarts the app; afterwards the empty view shows in place of a
		// customer.
		again.findViewById(R.id.delete).performClick();
		Activity last = salesTile(restarted());
		waitUntil("no customer is chosen", () -> last.findViewById(R.id.empty).isShown());
	}

	@Test
	public void aScannedCustomerNumberFindsThatCustomer() throws Exception
	{
		Activity sales = salesTile(startAs("3001", "zentrale"));
		sales.findViewById(R.id.barcodeScanner).performClick();

		// The barcode button starts an activity for result with the scanner's SCAN action, which
		// Robolectric records instead of running.
		ShadowActivity.IntentForResult scan = shadowOf(sales).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		// the scanner opens as Android opens it and, without the camera, shows its view; it returns the code it reads
		Activity scanner = open(scan.intent);
		assertTrue(scanner.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner).isShown());
		// Builds the result intent with the library's own CaptureManager.resultIntent, for a
		// CODE_128 read of 50013, as the scanner would return it.
		scanner.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(new Result("50013", null, null, BarcodeFormat.CODE_128), null), null));
		scanner.finish();
		// Hands the scanner's result code and data back to the sales screen as the answer to the
		// recorded scan intent, which makes the screen run its search.
		shadowOf(sales).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

		List<List<String>> rows = waitForRows((ListView) sales.findViewById(R.id.listView));
		assertEquals(Arrays.asList("Karosseriebau Wagner", "50013", "Am Bahnhof 3, Esslingen, D"), rows.get(0));
		assertEquals(1, rows.size());
		// calls and requests are filled in step, so the last index of the function name picks this
		// search's request.
		CatalogService.Call call = service.requests.get(service.calls.lastIndexOf(GET_CUSTOMERS));
		// The scanned number is sent as the query, with query type 1 and the first page at index
		// 0.
		assertEquals(Arrays.asList("50013", "1", "0"), Arrays.asList(call.string("Query"), call.string("QueryType"), call.string("PageIndex")));
	}

	@Test
	public void aUserWithTheCisAsWellGetsTheCisButNoPushMessages() throws Exception
	{
		// Debtor 3002 is logged in by hand and started with launch(), because its start first
		// offers a choice of ERP systems in a dialog that the test must answer.
		saveCredentials(100, "3002", "zentrale", "geheim");
		launch();
		// debtor 3002 has two ERP systems to choose from
		waitUntil("the ERP systems are offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Picks the first ERP system, after which the start chain goes on to its first screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity home = open(nextStartedActivity("the start chain opens its first screen"));

		// This user gets the admin entry but no push entry, and the sales tile opens the CIS
		// instead of the sales screen.
		assertTrue(drawerPosition(home, Admin) >= 0);
		assertEquals(-1, drawerPosition(home, PushNotifications));
		assertEquals(CisScreen.Activity.class, salesTile(home).getClass());
	}
}
