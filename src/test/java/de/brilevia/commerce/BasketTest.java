/*
 * Runs the basket end to end as the workshop, branch and web shop users. An article is found
 * through the search, bought from its list row and handled on the basket screen. The order's
 * request is then read back from the catalog service with last(SEND_ORDER), so each test checks
 * what the app sent and not only the screen. Amounts are compared as German formatted prices with
 * plain spaces, as text() and shownTexts() give them.
 */
package de.brilevia.commerce;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import catalogservice.CatalogService;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.WebViewer;
import de.brilevia.ui.activity.ExternalCallHandlerActivity;
import de.brilevia.ui.activity.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The basket: adding, quantities, deleting, order options and sending the order. */
public class BasketTest extends CommerceTestBase
{
	/**
	 * The order function's name, used both in service.calls and for last().
	 */
	static final String SEND_ORDER = "WebServiceMethodsDvse.ErpV2.SendOrder.Method.SendOrder_V2";

	@Test
	public void anArticleBoughtInTheListIsOrderedWithTheChosenOptions() throws Exception
	{
		Activity list = searchArticles(startAsWorkshop(), "BR-1001");
		buy(list);
		// The badge is waited for, since its count need not be set right after the tap.
		waitUntil("the badge counts the article", () -> "1".equals(text(list.findViewById(R.id.txtBasketCount))));

		Activity basket = openBasket(list);
		// Quantity 2 at a unit price of 43,92 € gives the total 87,84 €.
		waitUntil("the row shows its total", () -> shownTexts(content(basket)).contains("87,84 €"));
		assertEquals("BR-1001", text(basket.findViewById(R.id.topText)));
		// on a phone the quantity, prices and delete button leave the article its room
		assertTrue(basket.findViewById(R.id.topText).getWidth() > 0);
		// the packing unit of 2 is the least quantity
		assertEquals("2", text(basket.findViewById(R.id.input)));
		// One step up the packing unit: 2 becomes 4 and the total doubles to 175,68 €; the request
		// below carries this 4.
		basket.findViewById(R.id.increment).performClick();
		waitUntil("the total follows the quantity", () -> shownTexts(content(basket)).contains("175,68 €"));

		// the group of the workshop's own stock location has its own order button
		shown(content(basket), R.id.order).get(0).performClick();
		// dialog() is the latest alert dialog, here the order options opened by the click above.
		AlertDialog options = dialog();
		Button order = options.getButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse("the terms must be accepted first", order.isEnabled());
		options.findViewById(R.id.checkbox_confirmation).performClick();
		((Spinner) options.findViewById(R.id.shippingModes)).setSelection(2);
		((EditText) options.findViewById(R.id.orderNote)).setText("Bitte vormittags");
		// By now the third shipping mode is picked, which arrives as ShipmentMode EX, and the
		// note, which arrives as the first OrderMemo line.
		order.performClick();

		waitUntil("the basket is empty", () -> shown(content(basket), R.id.empty).size() == 1);
		assertTrue(shownTexts(content(basket)).contains(app.getString(R.string.textOrderBeingProcessed)));
		JsonObject sent = last(SEND_ORDER).data;
		JsonObject item = sent.getAsJsonArray("Items").get(0).getAsJsonObject();
		assertEquals("BR-1001", item.get("TraderPartNr").getAsString());
		assertEquals(4, item.getAsJsonObject("RequestedQuantity").get("Value").getAsInt());
		// HL is the location of the group whose order button was pressed, the workshop's own.
		assertEquals("HL", item.get("Location").getAsString());
		JsonObject header = sent.getAsJsonObject("Order");
		assertEquals("EX", header.get("ShipmentMode").getAsString());
		// BAR is sent although no payment mode was picked in the dialog.
		assertEquals("BAR", header.get("PaymentMode").getAsString());
		assertEquals("Bitte vormittags", header.getAsJsonArray("OrderMemo").get(0).getAsString());
	}

	@Test
	@Config(qualifiers = "h1800dp")
	public void anArticleTakenFromTheOtherStockLocationIsOrderedApart() throws Exception
	{
		Activity list = searchArticles(startAsWorkshop(), "BR-1001");
		buy(list);
		// The row's ERP prices open the information screen with one buy button per stock location.
		list.findViewById(R.id.erpPrices).performClick();
		Activity info = open(nextStartedActivity("the ERP information opens"));
		waitUntil("the stock locations are shown", () -> shown(content(info), R.id.btnAddToBasket).size() == 3);
		// the header's buy button, then one per stock location: the second is the other store's
		shown(content(info), R.id.btnAddToBasket).get(2).performClick();

		Activity basket = openBasket(info);
		// Buying from both locations gives one group per location, each with its own order button.
		waitUntil("both groups can be ordered", () -> shown(content(basket), R.id.order).size() == 2);
		// Index 1 orders the second group, the other store's.
		shown(content(basket), R.id.order).get(1).performClick();
		dialog().findViewById(R.id.checkbox_confirmation).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitUntil("the other store's group is gone", () -> shown(content(basket), R.id.order).size() == 1);
		// Only that group is sent: one item with location FO, while the own location's row stays
		// in the basket.
		JsonArray items = last(SEND_ORDER).data.getAsJsonArray("Items");
		assertEquals(1, items.size());
		assertEquals("FO", items.get(0).getAsJsonObject().get("Location").getAsString());
		assertEquals(1, shown(content(basket), R.id.itemPicker).size());
	}

	@Test
	public void theDepositFollowsItsArticlesQuantityAndGoesWithIt() throws Exception
	{
		Activity list = searchArticles(startAsWorkshop(), "FI-1104");
		buy(list);
		Activity basket = openBasket(list);
		// FI-1104 brings a deposit row along: two item rows for one bought article.
		waitUntil("the article and its deposit are shown", () -> shown(content(basket), R.id.itemPicker).size() == 2);
		assertTrue(shownTexts(content(basket)).contains(app.getString(R.string.textCompositeArticle)));
		// only the article itself can be deleted
		assertEquals(1, shown(content(basket), R.id.delete_button).size());

		// Raising the article's quantity in row 0 sets the deposit's in row 1 to the same 2.
		shown(content(basket), R.id.increment).get(0).performClick();
		waitUntil("the deposit follows", () -> "2".equals(text(shown(content(basket), R.id.input).get(1))));

		// Deleting the article takes its deposit along, leaving the basket empty.
		shown(content(basket), R.id.delete_button).get(0).performClick();
		waitUntil("the basket is empty", () -> shown(content(basket), R.id.empty).size() == 1);
		assertEquals(app.getString(R.string.textShoppingBasketEmpty), text(basket.findViewById(R.id.empty)));
	}

	@Test
	public void theBranchOrdersTheWholeBasketWithANoteAndMayCancelFirst() throws Exception
	{
		Activity list = searchArticles(startAsBranch(), "BR-1001");
		buy(list);
		Activity basket = openBasket(list);
		// The container around the order button, hidden while an order is under way.
		View orderButton = basket.findViewById(R.id.orderContainer);
		waitUntil("the basket can be ordered", () -> basket.findViewById(R.id.order).isShown());

		// a cancelled dialog brings the order button back and sends nothing
		basket.findViewById(R.id.order).performClick();
		// The click hides it at once, before any choice in the dialog.
		assertFalse(orderButton.isShown());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("the order button is back", orderButton::isShown);
		assertFalse(service.calls.contains(SEND_ORDER));

		basket.findViewById(R.id.order).performClick();
		AlertDialog options = dialog();
		// The branch user gets no shipping modes to choose from.
		assertFalse(options.findViewById(R.id.orderShippingModesContainer).isShown());
		((EditText) options.findViewById(R.id.orderNote)).setText("Für Auftrag 4711");
		// the service does not answer the order while the test holds its state
		synchronized (service.state)
		{
			options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the main thread's pending work while the service is held, so the button state
			// checked is the one during sending.
			ShadowLooper.idleMainLooper();
			assertFalse("no second order while the first is sent", orderButton.isShown());
		}

		waitUntil("the basket is empty", () -> shown(content(basket), R.id.empty).size() == 1);
		JsonObject header = last(SEND_ORDER).data.getAsJsonObject("Order");
		assertEquals("Für Auftrag 4711", header.getAsJsonArray("OrderMemo").get(0).getAsString());
		// The whole basket goes at once, so the header names no stock location; the order number
		// below has 17 digits: a four-digit year, two each for month, day, hour, minute and
		// second, then three for the milliseconds.
		assertNull(header.get("Location"));
		// the app's own order number: the time in UTC, to the millisecond
		assertTrue(header.get("OrderID").getAsString().matches("20\\d{15}"));
	}

	@Test
	public void inWebOrderMode10TheBasketIsPostedToTheShopInTheViewer() throws Exception
	{
		// The first ERP system offered to the web shop user.
		Activity basket = basketOfWebshop(0);
		basket.findViewById(R.id.order).performClick();

		Intent viewer = nextStartedActivity("the web viewer opens");
		assertEquals(WebViewer.class.getName(), viewer.getComponent().getClassName());
		WebViewer shop = open(viewer);
		// The viewer loads an HTML page as data with a base URL; both are read back through the
		// WebView's shadow.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		assertTrue(page.baseUrl, page.baseUrl.endsWith("/html/bestellung.html"));
		// a form that posts itself: the shop login and one line per article
		assertTrue(page.data, page.data.contains("action=\"" + page.baseUrl + "\""));
		for (String field : new String[] { "name=\"username\" value=\"krause\"", "name=\"password\" value=\"shop10\"",
				"name=\"items[0][traderPartNr]\" value=\"BR-1001\"", "name=\"items[0][quantity]\" value=\"2\"" })
			assertTrue(field, page.data.contains(field));
		// The order goes through the shop page, so the app itself sends no order request.
		assertFalse(service.calls.contains(SEND_ORDER));

		// the order page is left without an error: the basket is done
		shop.onBackPressed();
		// Hands the viewer's result code to the basket screen as if it came back from the started
		// activity.
		shadowOf(basket).receiveResult(viewer, shadowOf(shop).getResultCode(), null);
		waitUntil("the basket is empty", () -> shown(content(basket), R.id.empty).size() == 1);
	}

	@Test
	public void inWebOrderMode24TheShopOpensInTheBrowserAndAFailedOrderKeepsTheBasket() throws Exception
	{
		// The second ERP system, whose shop opens in the browser.
		Activity basket = basketOfWebshop(1);
		basket.findViewById(R.id.order).performClick();

		// Here the basket travels as query parameters of a VIEW intent, not as a posted form.
		Intent browser = nextStartedActivity("the browser opens");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		Uri shop = browser.getData();
		assertTrue(shop.toString(), shop.getPath().endsWith("/html/bestellung.html"));
		assertEquals("shop24", shop.getQueryParameter("password"));
		assertEquals("BR-1001", shop.getQueryParameter("items[0][traderPartNr]"));

		// Result code 1 from the browser counts as a failed order: a toast, and the one row stays.
		shadowOf(basket).receiveResult(browser, 1, null);
		assertEquals(app.getString(R.string.textOrderFailed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, shown(content(basket), R.id.itemPicker).size());
	}

	/** The web shop user, logged in to one of its two ERP systems, with BR-1001 in the basket. */
	Activity basketOfWebshop(int system) throws Exception
	{
		saveCredentials(100, "4000", "webshop", "geheim");
		launch();
		// The system choice is a list dialog, matched by its title so that an older dialog does
		// not count.
		waitUntil("the ERP systems are offered", () -> dialog() != null && dialog().isShowing()
				&& app.getString(R.string.textExternalSystems).equals(String.valueOf(shadowOf(dialog()).getTitle())));
		shadowOf(dialog()).clickOnItem(system);
		// Choosing a system goes on to home, where the search starts.
		Activity list = searchArticles(open(nextStartedActivity("home opens")), "BR-1001");
		buy(list);
		Activity basket = openBasket(list);
		waitUntil("the basket can be ordered", () -> basket.findViewById(R.id.order).isShown());
		return basket;
	}

	@Test
	public void aBasketLeftBehindIsRemindedOfAndTheReminderOpensIt() throws Exception
	{
		Activity home = startAsBranch();
		buy(searchArticles(home, "BR-1001"));
		ShadowLooper.idleMainLooper();
		home.onBackPressed();

		// Robolectric hands out a new AlarmManager on each getSystemService: the one home scheduled on is its own
		Field used = BaseActivity.class.getDeclaredField("alarm");
		used.setAccessible(true);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) used.get(home));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Integer division rounds down, so an alarm 10 minutes ahead reads 9 once a moment has
		// passed; the check accepts 9 and 10.
		long inMinutes = (alarm.triggerAtTime - System.currentTimeMillis()) / 60000;
		assertTrue("in " + inMinutes + " minutes", inMinutes >= 9 && inMinutes <= 10);
		// Firing runs the alarm's intent; idling the looper lets the notification be posted.
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();

		// 5984 is the id the reminder notification is posted under.
		Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5984);
		assertEquals(app.getString(R.string.textDontForgetBasket), String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// Drains the screens started so far, so the next ones read are those started from the
		// reminder.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		// Starts the splash screen with the intent the notification sends on a tap.
		Robolectric.buildActivity(SplashScreen.class, shadowOf(reminder.contentIntent).getSavedIntent()).setup();
		open(nextStartedActivity("home opens"));
		// The reminder leads through home to the basket, so both are opened in turn.
		Activity basket = open(nextStartedActivity("the basket opens"));
		waitUntil("the basket shows the article", () -> shownTexts(content(basket)).contains("BR-1001"));
	}

	@Test
	public void theBasketIsHandedToTheLinkedWorkshopApp() throws Exception
	{
		saveCredentials(100, "3001", "zentrale", "geheim");
		// the workshop app sends its user to look for an article
		Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.app_common_scheme) + "://search?module=article_module&query=BR-1001"))
				.setClass(app, ExternalCallHandlerActivity.class).putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://de.brilevia.kfzwerkstatt"));
		// The call arrives as a VIEW link of the app's scheme, with the calling package as
		// referrer.
		Robolectric.buildActivity(ExternalCallHandlerActivity.class, call).setup();
		Activity list = open(nextStartedActivity("the start chain runs"));
		// The start chain runs several screens; each started one is opened until the article list
		// is reached.
		while (!(list instanceof CatalogActivity))
			list = open(nextStartedActivity("the article search leads to the list"));
		buy(list);
		Activity basket = openBasket(list);

		View handOver = basket.findViewById(R.id.kfzActionButton);
		assertTrue(handOver.isShown());
		handOver.performClick();
		Intent sent = nextStartedActivity("the basket is handed over");
		// The action ends with the referrer's package.
		assertEquals("de.brilevia.aware.action.de.brilevia.kfzwerkstatt", sent.getAction());
		assertEquals("basket.json", sent.getData().getQueryParameter("file"));
		// The basket comes as basket.json, read through the content resolver from the intent's
		// URI.
		InputStream in = app.getContentResolver().openInputStream(sent.getData());
		String json = new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8);
		// (not closed: closing a provider's stream needs java.io opened to Robolectric on newer JDKs)
		JsonObject item = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject();
		assertEquals("BR-1001", item.getAsJsonObject("Article").get("KArtNr").getAsString());
		// 2 is the packing unit of BR-1001, its least quantity.
		assertEquals(2, item.get("Quantity").getAsInt());
	}

	@Test
	public void withoutTheErpTheBasketOffersToRefreshThePricesInsteadOfOrdering() throws Exception
	{
		Activity list = searchArticles(startAsBranch(), "BR-1001");
		buy(list);
		// With the service stopped, the basket's prices cannot be fetched.
		service.stop();
		Activity basket = openBasket(list);
		waitUntil("the prices cannot be had", () -> basket.findViewById(R.id.refreshPrices).isShown());
		assertFalse(basket.findViewById(R.id.order).isShown());

		// the service is back: the prices come in and the basket can be ordered
		service = CatalogService.start(app.getString(R.string.s_service_url), "stubs/catalog-service/data");
		basket.findViewById(R.id.refreshPrices).performClick();
		waitUntil("the basket can be ordered", () -> basket.findViewById(R.id.order).isShown());
		// Once the prices are in, refreshing gives way to ordering.
		assertFalse(basket.findViewById(R.id.refreshPrices).isShown());
	}
}
