/*
 * Drives the article list and the ERP information screen through the app's UI and checks the
 * prices, quantities, stock, availability and alternatives they show, along with the ERP requests
 * they send. Each test logs in, searches articles and waits until the asynchronous answers have
 * filled the views before it reads or taps them. Requests are read back from the service's
 * recorded calls and requests by the ERP function name. The demo user's case checks that no ERP
 * request is made at all.
 */
package de.brilevia.commerce;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ERP prices and availability in the article list and on the ERP information screen. */
public class ErpTest extends CommerceTestBase
{
	/**
	 * The function name the ERP article request is recorded under in service.calls; the tests
	 * count, find and read requests by it.
	 */
	static final String ERP = "WebServiceMethodsDvse.ErpV2.GetArticleInformation.Method.GetArticleInformation_V1";

	@Test
	public void listRowsShowTheCustomersPricesAndThePriceAreaOpensTheErpInformation() throws Exception
	{
		Activity list = searchArticles(startAsWorkshop(), "BR-1001");
		// Prices arrive after the row is drawn, so the test waits until the purchase price view
		// has text before reading any price.
		waitUntil("the row shows its prices", () -> !shown(content(list), R.id.netto).isEmpty());

		// list price 54,90: promotion (less 20 % and 10 %), purchase price (less 20 %), sales price (plus 19 % VAT)
		assertEquals("39,53 €", text(list.findViewById(R.id.promotion)));
		// Worked through: 54,90 × 0,8 = 43,92 and 43,92 × 0,9 = 39,528, which rounds to the 39,53
		// above. The sales price is 54,90 × 1,19 = 65,331, so VAT is added to the list price, not
		// to 43,92.
		assertEquals("43,92 €", text(list.findViewById(R.id.netto)));
		assertEquals("65,33 €", text(list.findViewById(R.id.brutto)));

		// Tapping the row's price area starts the ERP information screen as a new activity, which
		// the test then opens from the next started intent.
		list.findViewById(R.id.erpPrices).performClick();
		Activity info = open(nextStartedActivity("the ERP information opens"));
		// The test treats the stock locations heading as the sign that the ERP answer has been
		// laid out.
		waitUntil("the ERP information shows its sections", () -> shownTexts(content(info)).contains(app.getString(R.string.textStockLocations)));

		List<String> texts = shownTexts(content(info));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Verkaufspreis", "Aktionspreis", "HL Hauptlager", "12 Stk", "FO Filiale Ost",
				"4 Stk", app.getString(R.string.textQuantityAvailable))));
		// the packing unit of 2 is the smallest quantity that can be ordered
		assertEquals("2", text(info.findViewById(R.id.input)));
		// The latest ERP request already asks for the packing unit; quantity reads it from the
		// request's first item.
		assertEquals(2, quantity(last(ERP).data));
	}

	@Test
	public void theQuantityStepsByThePackingUnitAndIsPricedAgain() throws Exception
	{
		Activity list = searchArticles(startAsWorkshop(), "BR-1001");
		waitUntil("the row shows its prices", () -> !shown(content(list), R.id.netto).isEmpty());
		list.findViewById(R.id.erpPrices).performClick();
		Activity info = open(nextStartedActivity("the ERP information opens"));
		// 87,84 € is 2 × 43,92, the purchase price for the starting quantity of one packing unit.
		waitUntil("the prices for 2 are in", () -> shownTexts(content(info)).contains("87,84 €"));

		// One step adds one packing unit, taking 2 to 4 and sending a new ERP request; 4 × 43,92 =
		// 175,68 is what the test waits for.
		info.findViewById(R.id.increment).performClick();
		waitUntil("the prices for 4 are in", () -> shownTexts(content(info)).contains("175,68 €"));
		assertEquals("4", text(info.findViewById(R.id.input)));
		assertEquals(4, quantity(last(ERP).data));

		// 5 is no multiple of the packing unit: marked, and the buy button is off
		((EditText) info.findViewById(R.id.input)).setText("5");
		assertTrue(info.findViewById(R.id.validation).isShown());
		assertFalse(shown(content(info), R.id.btnAddToBasket).get(0).isEnabled());
		// Tapping the marker explains the error as a toast, which is read back through
		// Robolectric's toast shadow.
		info.findViewById(R.id.validation).performClick();
		assertEquals(app.getString(R.string.textInvalidQuantity), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The 1800dp screen height gives room for the three rows the test reads and taps.
	 */
	@Test
	@Config(qualifiers = "h1800dp")
	public void theListAsksForAllShownRowsAtOnceAndEachRowShowsItsAvailability() throws Exception
	{
		Activity home = startAsBranch();
		// Counts the ERP requests made before the search, so that the first ERP request after the
		// search can be picked by skipping that many.
		int before = Collections.frequency(service.calls, ERP);
		Activity list = searchArticles(home, "BR-100");
		waitUntil("the rows show their prices", () -> shown(content(list), R.id.netto).size() >= 3);

		// the first request after the search already asks for every shown row
		List<String> asked = new ArrayList<>();
		// calls and requests are kept in step, so skipping the earlier ERP entries yields the
		// first request after the search; its Items array holds one TraderPartNr per article asked
		// for.
		service.requests.stream().filter(c -> c.function.equals(ERP)).skip(before).findFirst().get().data.getAsJsonArray("Items").forEach(e -> asked.add(e.getAsJsonObject().get("TraderPartNr").getAsString()));
		// containsAll rather than equals, so the request may also ask for rows beyond the three
		// checked.
		assertTrue(asked.toString(), asked.containsAll(Arrays.asList("BR-1001", "BR-1002", "BR-1003")));
		List<View> icons = shown(content(list), R.id.verfuegbar_image);
		// BR-1001 is in the own store, BR-1002 only in the other one, BR-1003 once in the own store
		String[] expected = { "sofort lieferbar", "lieferbar aus anderem Lager", "sofort lieferbar" };
		for (int i = 0; i < 3; i++)
		{
			// A long click on a row's availability icon shows its meaning as a toast, which is
			// compared with the expected text in list order.
			icons.get(i).performLongClick();
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	@Config(qualifiers = "h1800dp")
	public void anArticleMissingInTheOwnStoreOffersTheAlternativesThere() throws Exception
	{
		Activity list = searchArticles(startAsWorkshop(), "BR-1002");
		waitUntil("the row shows its prices", () -> !shown(content(list), R.id.netto).isEmpty());
		list.findViewById(R.id.erpPrices).performClick();
		Activity info = open(nextStartedActivity("the ERP information opens"));
		waitUntil("the alternatives are shown", () -> shownTexts(content(info)).contains(app.getString(R.string.textAlternativeArticles)));

		// The alternatives' part numbers in the order shown: BR-1001 first, then BR-1003.
		List<View> alternatives = shown(content(info), R.id.trader_partnr);
		assertEquals(Arrays.asList("BR-1001", "BR-1003"), Arrays.asList(text(alternatives.get(0)), text(alternatives.get(1))));
		// Climbs from the part number view through its parents until one contains an add-to-basket
		// button; that view is the alternative's row, and the test uses its price and button.
		View row = (View) alternatives.get(0).getParent();
		while (row.findViewById(R.id.btnAddToBasket) == null)
			row = (View) row.getParent();
		// the alternative's own prices came with the answer
		assertEquals("43,92 €", text(row.findViewById(R.id.netto)));
		row.findViewById(R.id.btnAddToBasket).performClick();

		Activity basket = openBasket(info);
		waitUntil("the basket shows the alternative", () -> shownTexts(content(basket)).contains("BR-1001"));
		// The searched article is absent, so the tap added only the alternative.
		assertFalse(shownTexts(content(basket)).contains("BR-1002"));
	}

	@Test
	public void theDemoUserGetsNoPricesAndCannotBuy() throws Exception
	{
		// start() without a saved login is the demo user; the search still shows the row.
		Activity list = searchArticles(start(), "BR-1001");
		waitUntil("the row is shown", () -> texts(content(list)).contains("BR-1001"));

		// Not a single ERP request is sent, and the row shows neither a price nor a buy button.
		assertFalse(service.calls.contains(ERP));
		assertTrue(shown(content(list), R.id.netto).isEmpty());
		assertTrue(shown(content(list), R.id.btnAddToBasket).isEmpty());
	}

	/**
	 * Reads Items[0].RequestedQuantity.Value, the quantity an ERP request asks for its first item.
	 */
	static int quantity(JsonObject data)
	{
		return data.getAsJsonArray("Items").get(0).getAsJsonObject().getAsJsonObject("RequestedQuantity").get("Value").getAsInt();
	}
}
