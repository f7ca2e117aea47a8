package catalogservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import catalogservice.CatalogService.Call;
import catalogservice.CatalogService.Fault;

/** The start chain: login and debtor choice, session check, user, shipment modes, languages, trees, offers. */
final class StartFunctions extends Functions
{
	/** The app's EError.UnknownUser. */
	static final int UNKNOWN_USER = -997001;

	StartFunctions(CatalogService s)
	{
		super(s);
	}

	void register()
	{
		// the login and the session check are the calls without a session
		s.add(full("Login.Login_V1"), CatalogService.Shape.V4, call -> login(call));
		s.add(full("Login.IsSessionAlive_V1"), CatalogService.Shape.V4, call -> obj("IsAlive", call.session != null));
		legacy("Login.GetUser_V2", call -> obj("Item", user(call)));
		v4("ErpV2.GetShipmentModes_V1", call -> shipmentModes(call));
		legacy("Login.GetAvailableLanguages_V1", call -> obj("LanguageIDs", arr(find("catalog", "Catalogs", "Id", call.string("CatalogId")), "Languages")));
		// the trees of the user's trade filter, else the catalog's general ones
		legacy("Parts.GetTrees_V1", call -> items(Collections.singletonList(pick(find("catalog", "Trees", "FltNr",
				has(find("catalog", "Trees", "FltNr", call.string("FltNr")), "FltNr") ? call.string("FltNr") : ""),
				"TREEID_PKW", "UNITREEID", "TREEID_NKW", "TREEID_ACHS"))));
		v4("Offers.GetOffers_V1", call -> items(offers(call)));
	}

	// ---------- login ----------

	/**
	 * A user by trader, name and password, and by customer number or the number of one of its debtors. An account
	 * that stands for several debtors gets them to choose from, and no session yet.
	 */
	Object login(Call call) throws Fault
	{
		String customer = call.string("CustomerId") == null ? "" : call.string("CustomerId");
		for (JsonObject u : where("users", "Users", "TraderId", call.string("TraderId")))
		{
			if (!str(u, "UserName").equalsIgnoreCase(call.string("UserName")) || !str(u, "Password").equals(call.string("Password")))
				continue;
			if (customer.isEmpty() || customer.equals(str(u, "CustomerNo")))
				return arr(u, "Debtors").size() > 0 ? obj("SessionId Debtors", null, each(arr(u, "Debtors"), d -> pick(d, "Id", "Name")))
						: obj("SessionId Debtors", s.newSession(u, null).id, null);
			for (JsonObject d : list(arr(u, "Debtors")))
				if (str(d, "Id").equals(customer))
					return obj("SessionId Debtors", s.newSession(u, customer).id, null);
		}
		throw new Fault(UNKNOWN_USER, "Unknown user");
	}

	/**
	 * The forgot-password page (GET passwort?kunde=..&benutzer=..): "OK" when the customer number (or one of its
	 * debtors' numbers) and the user name belong to a user, whose name is then kept under "passwordRequests".
	 */
	static Resources.Reply forgotPassword(CatalogService s, String query)
	{
		Map<String, String> q = new java.util.HashMap<>();
		for (String part : (query == null ? "" : query).split("&"))
			if (part.contains("="))
				q.put(part.substring(0, part.indexOf('=')), part.substring(part.indexOf('=') + 1));
		String answer = "UNBEKANNT";
		for (JsonObject u : list(s.data.list("users", "Users")))
			if (str(u, "UserName").equalsIgnoreCase(q.get("benutzer"))
					&& (str(u, "CustomerNo").equals(q.get("kunde")) || !DataSet.where(arr(u, "Debtors"), "Id", q.get("kunde")).isEmpty()))
			{
				answer = "OK";
				@SuppressWarnings("unchecked")
				List<String> requests = (List<String>) s.state.computeIfAbsent("passwordRequests", k -> Collections.synchronizedList(new ArrayList<String>()));
				requests.add(str(u, "UserName"));
			}
		return new Resources.Reply(200, "text/plain; charset=utf-8", answer.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	// ---------- user ----------

	/** The UserInfo "Item" of the session's user (and chosen debtor); every member the app reads is present. */
	JsonObject user(Call call)
	{
		JsonObject u = call.session.user;
		String debtor = call.session.debtorId, customerNo = debtor != null ? debtor : str(u, "CustomerNo");
		JsonObject keys = u.getAsJsonObject("Keys").deepCopy();
		if (debtor != null)
			keys.addProperty("BuyerCode", debtor);

		List<JsonElement> modules = new ArrayList<>();
		for (Map.Entry<String, JsonElement> m : u.getAsJsonObject("Modules").entrySet())
		{
			JsonObject def = m.getValue().getAsJsonObject();
			JsonArray demo = arr(def, "Demo"), full = arr(def, "Full");
			// held while today lies in the full or the demo period
			boolean held = full.size() == 2 && current(full.get(0), full.get(1)) || demo.size() == 2 && current(demo.get(0), demo.get(1));
			modules.add(obj("CustomerUserHasModuleSub ModuleSubID Description MaxFunctionCalls LastFunctionCallReset DemoFrom DemoTo FullFrom FullTo "
					+ "KeyValuesArray AddOnsArray", held, s.data.object("users", "ModuleIds").get(m.getKey()), m.getKey(), null, null, date(demo, 0),
					date(demo, 1), date(full, 0), date(full, 1), keyValues(call, def.getAsJsonObject("Keys")), null));
		}
		List<JsonElement> systems = each(arr(u, "ExternSystems"), sys -> {
			if (sys.has("Debtors") && !contains(sys.get("Debtors"), debtor))
				return null;
			JsonObject sysKeys = sys.getAsJsonObject("Keys").deepCopy();
			sysKeys.add("ExternalSystemType", s.data.object("users", "ExternSystemTypes").get(str(sys, "Type")));
			return obj("SystemID Description KeyValuesArray AddOnsArray", sys.get("SystemID"), sys.get("Description"), keyValues(call, sysKeys), null);
		});
		// the payment modes as the payment add-on, its keys each with a short code and a description
		JsonObject ids = s.data.object("users", "KeyIds");
		List<JsonElement> payment = each(arr(u, "PaymentModes"), e -> obj("KeyID Description ShortCode Default KeyValuesArray", num(e, "Nr"),
				e.get("Description"), e.get("Code"), flag(e, "Default"), Arrays.asList(obj("Value KeyID Description ValueBinary", e.get("Code"),
				ids.get("Shortcode"), "Shortcode", null), obj("Value KeyID Description ValueBinary", e.get("Description"), ids.get("Description"), "Description", null))));
		List<JsonElement> addOns = payment.isEmpty() ? new ArrayList<>()
				: Collections.singletonList(obj("AddOnID Description AddOnKeysArray", s.data.object("users", "AddOnIds").get("PaymentType"), "PaymentType", payment));
		return obj("CustomerNo Guid IKndNr Language LfdNr ModuleMain TraderID TraderModules UserModules AddOnsArray AddressesArray ExternSystemsArray "
				+ "KeyValuesArray ModuleSubsArray RolesArray", customerNo, u.get("Guid"), Long.valueOf(customerNo), u.get("Language"), 1, 1, u.get("TraderId"),
				null, null, addOns, Collections.singletonList(obj("AddressTypeID Description KeyValuesArray", 1, u.get("Name"), new JsonArray())), systems,
				keyValues(call, keys), modules, new JsonArray());
	}

	/** Key values by their ids; addresses the data set gives as names are resolved against the service's own address. */
	JsonArray keyValues(Call call, JsonObject keys)
	{
		JsonArray a = new JsonArray();
		for (Map.Entry<String, JsonElement> k : (keys == null ? new JsonObject() : keys).entrySet())
		{
			String value = k.getValue().getAsString();
			if (k.getKey().equals("URL_Logo") || k.getKey().equals("URL_DealerIcon"))
				value = picture(call, "logo", value);
			else if ((value.endsWith(".html") || value.contains(".html?") || value.endsWith(".bin")) && !value.startsWith("http"))
				value = call.base + "/html/" + value;
			else if (k.getKey().equals("ForgotPassword") && value.contains("?") && !value.startsWith("http"))
				value = call.base + "/" + value;
			a.add(obj("Value KeyID Description ValueBinary", value, s.data.object("users", "KeyIds").get(k.getKey()), k.getKey(), null));
		}
		return a;
	}

	/** A period's date the way UserInfo parses it ("yyyy-MM-dd HH:mm:ss'Z'"). */
	static Object date(JsonArray period, int i)
	{
		return period.size() < 2 ? null : period.get(i).getAsString() + " 00:00:00Z";
	}

	// ---------- shipment modes, offers ----------

	Object shipmentModes(Call call)
	{
		// the modes of the chosen ERP system; without one, of the user's first ERP system
		JsonElement login = call.data.get("LoginInfos");
		String system = login != null && login.isJsonObject() ? str(login.getAsJsonObject(), "ExternalSystemID") : null;
		for (JsonObject sys : list(arr(call.session.user, "ExternSystems")))
			if (system == null && "ERP".equals(str(sys, "Type")))
				system = str(sys, "SystemID");
		return items(each(where("erp", "ShipmentModes", "SystemID", system), m -> pick(m, "Id", "Description", "Default")));
	}

	List<JsonElement> offers(Call call)
	{
		return each(where("offers", "Offers", "TraderId", str(call.session.user, "TraderId")), o -> {
			if (!current(o.get("ValidFrom"), o.get("ValidTo")))
				return null;
			JsonObject article = article(number(o, "ArtNr"));
			// a linked offer: the link travels Base64-coded in the last "~" part of the picture name
			String link = has(o, "Link") ? "~" + Base64.getEncoder().encodeToString((call.base + "/html/" + str(o, "Link")).getBytes()).replace("=", "") : "";
			boolean byTraderNo = has(article, "KArtNr");
			// the price printed on the offer, if it has one; without, the app asks the ERP for the article's price
			return obj("FullName PriceBackgroundImage ModeUse ModeArtNr Zeile Position Artikelnummer Ext EinspNr Price", picture(call, "offer", str(o, "Id") + link),
					picture(call, "offer-price", str(o, "Id")), link.isEmpty() ? 0 : 1, byTraderNo ? 0 : 1, o.get("Row"), o.get("Position"),
					article == null ? null : article.get(byTraderNo ? "KArtNr" : "EArtNr"), ".png", num(article, "EinspNr"), o.get("Price"));
		});
	}
}
