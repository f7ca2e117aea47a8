/*
 * Drives the app as a logged-in user through its real screens, then checks the fields of the
 * analytics events the service received. Each test saves credentials, starts the app and acts
 * through the base class's drawer, catalog or search helpers. event() returns the first received
 * event with a given name, so every assertion looks only at that first occurrence.
 */
package de.brilevia.info;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;

import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.teccat.core.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The usage events the app posts to the analytics endpoint. */
public class AnalyticsTest extends InfoTestBase
{
	@Test
	public void theLoginAndTheChosenVehicleArePosted() throws Exception
	{
		// The trader, customer and user given here come back as TraderId, CustomerId and UserId of
		// the login event, so changing an argument means changing its assertion.
		saveCredentials(100, "2000", "werkstatt", "geheim");
		Activity offers = start();

		JsonObject login = event("LOGIN");
		assertEquals(app.getString(R.string.tma_user_name), login.get("UserName").getAsString());
		assertEquals(app.getString(R.string.tma_password), login.get("Password").getAsString());
		assertEquals(20, login.get("SystemId").getAsInt());
		assertEquals(4, login.get("ApplicationId").getAsInt());
		assertEquals(100, login.get("TraderId").getAsInt());
		assertEquals("2000", login.get("CustomerId").getAsString());
		assertEquals("werkstatt", login.get("UserId").getAsString());
		// The session id is compared with the sid of the last request the service recorded, so the
		// login event must carry the session that is current when the test reaches this line.
		assertEquals(service.requests.get(service.requests.size() - 1).sid, login.get("SessionId").getAsString());
		assertEquals(1, login.get("LanguageId").getAsInt());
		assertEquals("Android", login.getAsJsonObject("Data").getAsJsonObject("ApplicationHostInformation").get("5").getAsString());

		clickDrawer(offers, NavigationDrawerMenuItemAction.PassengerCar);
		// The four texts are tapped one per catalog page, and the ids asserted below belong to the
		// type reached this way.
		pick(open(nextStartedActivity("the car catalog opens")), "VW", "GOLF", "GOLF VI (5K1)", "1.6 TDI");

		JsonObject selection = event("VEHICLE_SELECTION");
		assertEquals("VEHICLE", selection.get("Category").getAsString());
		JsonObject vehicle = selection.getAsJsonObject("Data").getAsJsonObject("Vehicle");
		assertEquals(121, vehicle.get("ManufacturerId").getAsInt());
		assertEquals(12132, vehicle.get("ModelId").getAsInt());
		assertEquals(33101, vehicle.get("TypeId").getAsInt());
		assertEquals(0, vehicle.get("VehicleType").getAsInt());
		// the searches on the way to the vehicle belong to the same process
		assertNotNull(selection.get("ProcessId"));
		// event() searches everything received so far, so it does not matter whether the graphic
		// search was posted before or after the selection.
		assertEquals(selection.get("ProcessId"), event("CAR_GRAPHIC_SEARCH").get("ProcessId"));
	}

	@Test
	public void anArticleNumberSearchIsPostedAsKeywordSearchWithItsList() throws Exception
	{
		saveCredentials(100, "2000", "werkstatt", "geheim");
		searchArticles(start(), "BS 2201");

		JsonObject list = event("ARTICLE_LIST_FILTERED").getAsJsonObject("Data");
		assertEquals("BS 2201", list.get("Keyword").getAsString());
		assertEquals(1, list.getAsJsonObject("ListInfo").get("ArticleCount").getAsInt());
		// the article has a trader's number
		assertEquals(1, list.getAsJsonObject("ListInfo").get("WholesalerArticleCount").getAsInt());
		// The first pair of generic article and supplier reported for the keyword's list.
		JsonObject pair = list.getAsJsonArray("GenArtSupplierPairs").get(0).getAsJsonObject();
		assertEquals(82, pair.get("genArtId").getAsInt());
		assertEquals(30, pair.get("supplierId").getAsInt());
		// no vehicle is chosen
		assertFalse(list.has("Vehicle"));

		// The same search also posts a keyword search event, whose list info repeats the article
		// count of the filtered list.
		JsonObject search = event("ARTICLE_KEYWORD_SEARCH");
		assertEquals("ARTICLE", search.get("Category").getAsString());
		assertEquals("BS 2201", search.getAsJsonObject("Data").get("Keyword").getAsString());
		assertEquals(1, search.getAsJsonObject("Data").getAsJsonObject("ListInfo").get("ArticleCount").getAsInt());
	}
}
