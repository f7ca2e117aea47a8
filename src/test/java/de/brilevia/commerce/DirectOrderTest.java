/*
 * Tests the direct-order flow: with the client flag set, the list's buy button opens an order
 * dialog, and the basket stays empty. The dialog's first confirm sends SendOrder without an order
 * number, and the ERP's answer shows in the dialog's message. A second positive press confirms the
 * offered order, while the negative button withdraws it; both send SendOrder again with that
 * number. The outcome is read from the requests, the latest toast, the orders the service keeps in
 * its state and the basket.
 */
package de.brilevia.commerce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import de.brilevia.app.TeccatApp;
import de.brilevia.config.ClientConfig;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Direct order: the buy button asks the ERP at once, and the user confirms the order it offers. */
public class DirectOrderTest extends CommerceTestBase
{
	/**
	 * The order function's name, used for last().
	 */
	static final String SEND_ORDER = "WebServiceMethodsDvse.ErpV2.SendOrder.Method.SendOrder_V2";

	@Test
	public void theOfferedOrderIsConfirmedWithTheChosenQuantity() throws Exception
	{
		Activity list = directOrderClient(startAsWorkshop(), "BR-1004");
		buy(list);
		AlertDialog order = waitForOrderDialog();
		// Two steps up from the starting 1 give the quantity 3 asked for below.
		order.findViewById(R.id.increment).performClick();
		order.findViewById(R.id.increment).performClick();
		order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The message fills once the ERP's answer arrives.
		waitUntil("the ERP offers the order", () -> text(order.findViewById(R.id.message)).length() > 0);
		JsonObject asked = last(SEND_ORDER).data;
		assertNull("asked for without an order number", asked.getAsJsonObject("Order").get("OrderID"));
		assertEquals(3, asked.getAsJsonArray("Items").get(0).getAsJsonObject().getAsJsonObject("RequestedQuantity").get("Value").getAsInt());
		assertTrue(text(order.findViewById(R.id.message)), text(order.findViewById(R.id.message)).startsWith("Auftrag 100001 bereit"));
		// The positive button now reads OK and confirms the offered order.
		assertEquals(app.getString(R.string.textOk), text(order.getButton(DialogInterface.BUTTON_POSITIVE)));

		order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the order dialog closes", () -> !order.isShowing());
		JsonObject confirmed = last(SEND_ORDER).data.getAsJsonObject("Order");
		assertEquals("100001", confirmed.get("OrderID").getAsString());
		// A confirmed order carries the memo 1; the withdrawn one in the next test carries 0.
		assertEquals("1", confirmed.getAsJsonArray("OrderMemo").get(0).getAsString());
		assertEquals("Auftrag 100001 bestellt.", ShadowToast.getTextOfLatestToast());
		// The service records the order as bestellt; get(0) is the only order this test made.
		assertEquals("bestellt", orders().get(0).get("State").getAsString());
		assertEquals(0, BasketModule.get(TeccatApp.getAppContext()).getBasket().getItemCount());
	}

	@Test
	@Config(qualifiers = "h1800dp")
	public void aWithdrawnOrAnUndeliverableOrderIsNotPlaced() throws Exception
	{
		// The query lists FI-1101 and FI-1102, one row each, in that order.
		Activity list = directOrderClient(startAsWorkshop(), "FI-110");
		waitUntil("the rows show their prices", () -> shown(content(list), R.id.btnAddToBasket).size() >= 2);

		// FI-1101 is offered, and withdrawn
		shown(content(list), R.id.btnAddToBasket).get(0).performClick();
		AlertDialog first = waitForOrderDialog();
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the ERP offers the order", () -> text(first.findViewById(R.id.message)).length() > 0);
		// The negative button on the offer withdraws it, and the service sets the order to
		// storniert.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("the order dialog closes", () -> !first.isShowing());
		assertEquals("Auftrag 100001 storniert.", ShadowToast.getTextOfLatestToast());
		assertEquals("0", last(SEND_ORDER).data.getAsJsonObject("Order").getAsJsonArray("OrderMemo").get(0).getAsString());
		assertEquals("storniert", orders().get(0).get("State").getAsString());

		// FI-1102 is out of stock: the ERP declines
		shown(content(list), R.id.btnAddToBasket).get(1).performClick();
		AlertDialog second = waitForOrderDialog();
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The ERP declines at once, so the dialog closes without an offer to confirm.
		waitUntil("the order dialog closes", () -> !second.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Artikel FI-1102 ist nicht in dieser Menge lieferbar"));
		// Still only the order of FI-1101: the declined request added none.
		assertEquals(1, orders().size());
		assertEquals(0, BasketModule.get(TeccatApp.getAppContext()).getBasket().getItemCount());
	}

	/** The app built as a direct-order client (the s_direct_order setting), with the article list of the query. */
	Activity directOrderClient(Activity from, String query) throws Exception
	{
		// The private field behind the setting is set by reflection before the search, so the list
		// is built in direct-order mode.
		Field directOrder = ClientConfig.class.getDeclaredField("direct_order");
		directOrder.setAccessible(true);
		directOrder.set(TeccatApp.getConfig().getClientConfig(), true);
		Activity list = searchArticles(from, query);
		assertFalse("no basket in a direct-order client", shadowOf(list).getOptionsMenu().findItem(R.id.action_basket).isVisible());
		return list;
	}

	AlertDialog waitForOrderDialog() throws Exception
	{
		String title = app.getString(R.string.textBasket);
		// dialog() returns the latest dialog; the isShowing and title checks keep an older, closed
		// one from matching.
		waitUntil("the order dialog opens", () -> dialog() != null && dialog().isShowing() && title.equals(String.valueOf(shadowOf(dialog()).getTitle())));
		return dialog();
	}

	@SuppressWarnings("unchecked")
	List<JsonObject> orders()
	{
		// The service keeps its orders under the key orders as a list of JSON objects, in the
		// order they were placed.
		return (List<JsonObject>) service.state.get("orders");
	}
}
