package catalogservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import catalogservice.CatalogService.Call;
import catalogservice.CatalogService.Fault;

/** Prices and availability of the trader's ERP system, and orders (kept in memory, stock taken from the store). */
final class ErpFunctions extends Functions
{
	/** The app's EErpAvailabilityStatus codes. */
	static final int UNKNOWN = 0, AVAILABLE = 1, NOT_AVAILABLE = 2, PARTLY = 3, OTHER_STORE = 4, OTHER_STORE_PARTLY = 5;
	static final String[] STATES = { "Artikel unbekannt", "sofort lieferbar", "nicht am Lager", "teilweise lieferbar", "lieferbar aus anderem Lager",
			"teilweise lieferbar" };
	/** The app's EPriceCode codes. */
	static final int DEPOSIT = 3, PURCHASE = 4, SALES = 5, PROMOTION = 12;
	static final int ORDER_REJECTED = -996001;

	ErpFunctions(CatalogService s)
	{
		super(s);
	}

	void register()
	{
		v4("ErpV2.GetArticleInformation_V1", call -> items(each(arr(call.data, "Items"), item -> item(call, item))));
		v4("ErpV2.SendOrder_V1", call -> sendOrder(call));
		v4("ErpV2.SendOrder_V2", call -> sendOrder(call));
	}

	/** The stock per location, as changed by the orders sent to this service. */
	@SuppressWarnings("unchecked")
	Map<String, Integer> stock(JsonObject article)
	{
		Map<String, Map<String, Integer>> all = (Map<String, Map<String, Integer>>) s.state.computeIfAbsent("stock", k -> new ConcurrentHashMap<>());
		return all.computeIfAbsent(str(article, "ArtNr"), k -> {
			Map<String, Integer> m = new LinkedHashMap<>();
			for (JsonObject l : table("erp", "Locations"))
				m.put(str(l, "Id"), (int) num(erp().getAsJsonObject("Stock").getAsJsonObject(k), str(l, "Id")));
			return Collections.synchronizedMap(m);
		});
	}

	/** The article an ERP item stands for: by the trader's number, else by supplier and supplier number. */
	JsonObject itemArticle(JsonObject item)
	{
		for (JsonObject a : where("parts", "Articles", "KArtNr", str(item, "TraderPartNr")))
			return a;
		for (JsonObject a : where("parts", "Articles", "EArtNr", str(item, "PartNr")))
			if (num(item, "SupplierId") == 0 || num(item, "SupplierId") == num(a, "EinspNr"))
				return a;
		return null;
	}

	static int quantity(JsonObject item)
	{
		JsonElement q = item.get("RequestedQuantity");
		return Math.max(1, q != null && q.isJsonObject() && has(q.getAsJsonObject(), "Value") ? (int) num(q.getAsJsonObject(), "Value") : 1);
	}

	/** The location asked for, else the customer's default warehouse, else the first one. */
	String mainLocation(Call call, JsonObject item)
	{
		if (has(item, "Location"))
			return str(item, "Location");
		for (JsonObject sys : list(call.session.user.getAsJsonArray("ExternSystems")))
			if (str(sys, "SystemID").equals(str(call.session.user.getAsJsonObject("Keys"), "DefaultWarehouse")) && has(sys.getAsJsonObject("Keys"), "Shortcode"))
				return str(sys.getAsJsonObject("Keys"), "Shortcode");
		return str(table("erp", "Locations").get(0), "Id");
	}

	static JsonObject availState(int code)
	{
		return obj("AvailDescription AvailIconUrl Availstate", STATES[code], null, code);
	}

	JsonObject price(String id, boolean tax, double value, String description, Object rebate, int code, Object from, Object to)
	{
		return obj("Id TaxIncluded Value CurrencyCode Description VAT Rebate PriceCode PriceUnit DateFrom DateTo", id, tax, value, erp().get("Currency"),
				description, erp().get("VAT"), rebate, code, 1, from, to);
	}

	/** One item of an availability request: the request completed from the catalog, with prices, quantities and stock. */
	JsonObject item(Call call, JsonObject request)
	{
		JsonObject a = itemArticle(request);
		int q = quantity(request);
		JsonObject r = request.deepCopy();
		r.remove("Prices");
		r.remove("Location");
		Double list = listPrice(a);
		if (list == null)
		{
			r.add("AvailState", availState(UNKNOWN));
			return r;
		}
		r.add("TraderPartNr", a.get("KArtNr"));
		r.add("PartNr", a.get("EArtNr"));
		r.add("SupplierId", a.get("EinspNr"));
		r.add("Description", a.get("Bez"));
		r.add("ShortCode", supplier(a.get("EinspNr")).get("Bez"));

		String main = mainLocation(call, request);
		Map<String, Integer> stock = stock(a);
		int here = stock.getOrDefault(main, 0), total = 0;
		for (int n : stock.values())
			total += n;
		int code = here >= q ? AVAILABLE : total >= q ? OTHER_STORE : total > 0 ? (here > 0 ? PARTLY : OTHER_STORE_PARTLY) : NOT_AVAILABLE;
		r.add("AvailState", availState(code));

		JsonArray prices = new JsonArray();
		prices.add(price("VK", true, round(list * (1 + num(erp(), "VAT") / 100.0)), "Verkaufspreis", null, SALES, null, null));
		prices.add(price("EK", false, round(list * (1 - discount(call) / 100)), "Ihr Einkaufspreis", discount(call), PURCHASE, null, null));
		JsonObject promotion = promotion(a);
		if (promotion != null)
			prices.add(price("AKT", false, price(call, a, q), "Aktionspreis", promotion.get("Rebate"), PROMOTION, promotion.get("ValidFrom"), promotion.get("ValidTo")));
		r.add("Prices", prices);

		int pack = (int) Math.max(1, num(erp().getAsJsonObject("PackSizes"), str(a, "ArtNr")));
		JsonObject tour = table("erp", "Tours").get(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10 ? 0 : 1);
		r.add("Quantities", array(Collections.singletonList(obj("ID Description Value QtyPackingUnit Division QuantityUnit AvailState Tour ExpectedDeliveryTime "
				+ "MaxQuantity MinQuantity", "1", "Bestellmenge", q, pack, pack, "Stk", availState(code), code == AVAILABLE ? obj("Id Default Description Arrival SortNr",
				tour.get("Id"), true, tour.get("Description"), tour.get("Arrival"), 1) : null, code == AVAILABLE ? "heute " + str(tour, "Arrival")
				: code == OTHER_STORE ? "morgen" : code == NOT_AVAILABLE ? "auf Anfrage" : "teilweise morgen", 999999.0, pack))));
		r.add("Locations", array(each(table("erp", "Locations"), l -> {
			int n = stock.getOrDefault(str(l, "Id"), 0);
			return obj("Id Name Description Quantities", l.get("Id"), l.get("Name"), str(l, "Id").equals(main) ? "Ihr Lager" : "weiteres Lager",
					array(Collections.singletonList(obj("ID Description Value QuantityUnit AvailState", l.get("Id"), "Bestand", n, "Stk",
							availState(n >= q ? AVAILABLE : n > 0 ? PARTLY : NOT_AVAILABLE)))));
		})));
		JsonArray deposits = new JsonArray();
		if (has(erp().getAsJsonObject("Deposits"), str(a, "ArtNr")))
			deposits.add(obj("SupplierId PartNr TraderPartNr Description Prices RequestedQuantity", a.get("EinspNr"), str(a, "EArtNr") + "-PF",
					str(a, "KArtNr") + "-PF", "Altteilpfand", array(Collections.singletonList(price("PF", false,
					dbl(erp().getAsJsonObject("Deposits"), str(a, "ArtNr")), "Altteilpfand", null, DEPOSIT, null, null))), obj("Value", q)));
		r.add("DepositArticles", deposits);
		// an article missing in the own store: the ERP names the articles of the same kind that are there
		JsonArray alternatives = new JsonArray();
		if (code != AVAILABLE)
			for (JsonObject o : where("parts", "Articles", "GenArtNr", str(a, "GenArtNr")))
				if (!str(o, "ArtNr").equals(str(a, "ArtNr")) && has(o, "KArtNr") && listPrice(o) != null && stock(o).getOrDefault(main, 0) >= q)
					alternatives.add(item(call, obj("TraderPartNr GenericPart RequestedQuantity Location", o.get("KArtNr"), request.get("GenericPart"),
							obj("Value", q), main)));
		r.add("AlternativeItems", alternatives);
		r.add("StatusInformations", array(java.util.Arrays.asList(obj("Key Value", "Lager", main), obj("Key Value", "Bestand gesamt", String.valueOf(total)))));
		return r;
	}

	// ---------- orders ----------

	/** The orders sent to this service, oldest first. */
	@SuppressWarnings("unchecked")
	List<JsonObject> orders()
	{
		return (List<JsonObject>) s.state.computeIfAbsent("orders", k -> Collections.synchronizedList(new ArrayList<JsonObject>()));
	}

	/**
	 * An order. One sent without an OrderID is a direct order's request: it is only checked against the stock and
	 * answered with the id under which the app then confirms it (memo "1") or withdraws it (memo "0"), or with id 0
	 * when it cannot be delivered. Any other order is placed at once; its OrderID is the app's own number.
	 */
	Object sendOrder(Call call) throws Fault
	{
		JsonArray items = arr(call.data, "Items");
		if (items.size() == 0)
			throw new Fault(ORDER_REJECTED, "Die Bestellung enthält keine Positionen.");
		if (has(call.data, "CurrencyCode") && !call.string("CurrencyCode").equals(str(erp(), "Currency")))
			throw new Fault(ORDER_REJECTED, "Währung " + call.string("CurrencyCode") + " wird nicht angenommen.");
		JsonObject order = call.data.has("Order") && call.data.get("Order").isJsonObject() ? call.data.getAsJsonObject("Order") : new JsonObject();
		// every position must be a known article with a price
		for (JsonObject item : list(items))
			if (listPrice(itemArticle(item)) == null)
				throw new Fault(ORDER_REJECTED, "Artikel " + (has(item, "TraderPartNr") ? str(item, "TraderPartNr") : str(item, "PartNr")) + " kann nicht bestellt werden.");

		String location = has(order, "Location") ? str(order, "Location") : mainLocation(call, null);
		JsonObject requested = has(order, "OrderID") ? requested(str(order, "OrderID")) : null;
		if (requested != null)
			return decide(requested, order);

		boolean request = !has(order, "OrderID");
		double sum = 0;
		JsonArray stored = new JsonArray();
		for (JsonObject item : list(items))
		{
			JsonObject a = itemArticle(item);
			int q = quantity(item), total = 0;
			for (int n : stock(a).values())
				total += n;
			if (request && total < q)
				return reply("0", order, "Artikel " + str(a, "KArtNr") + " ist nicht in dieser Menge lieferbar, die Bestellung wurde nicht angelegt.", location);
			double unit = price(call, a, q);
			sum += unit * q;
			stored.add(obj("ArtNr TraderPartNr Quantity UnitPrice Location", a.get("ArtNr"), a.get("KArtNr"), q, unit, has(item, "Location") ? str(item, "Location") : location));
		}
		String id;
		JsonObject kept;
		synchronized (s.state)
		{
			id = String.valueOf(100001 + orders().size());
			kept = obj("OrderID OwnOrderId CustomerNo Function ShipmentMode PaymentMode Location Memo Positions Total State", id, order.get("OrderID"),
					call.session.debtorId != null ? call.session.debtorId : str(call.session.user, "CustomerNo"), call.function, order.get("ShipmentMode"),
					order.get("PaymentMode"), location, order.get("OrderMemo"), stored, round(sum), request ? "angefragt" : "bestellt");
			orders().add(kept);
		}
		String text = String.format(Locale.GERMANY, "Auftrag %s %s: %d Position(en), Summe %.2f %s", id, request ? "bereit" : "angenommen", items.size(), round(sum),
				str(erp(), "Currency"));
		if (!request)
			take(kept);
		return reply(id, order, request ? text + ". Jetzt bestellen?" : text, location);
	}

	/** The direct order waiting for its answer under this id, if any. */
	JsonObject requested(String id)
	{
		synchronized (s.state)
		{
			for (JsonObject o : orders())
				if (str(o, "OrderID").equals(id) && "angefragt".equals(str(o, "State")))
					return o;
		}
		return null;
	}

	/** A direct order's answer: "1" in the memo places it, anything else withdraws it. */
	Object decide(JsonObject requested, JsonObject order)
	{
		boolean confirmed = contains(order.get("OrderMemo"), "1");
		requested.addProperty("State", confirmed ? "bestellt" : "storniert");
		if (confirmed)
			take(requested);
		String id = str(requested, "OrderID");
		return reply(id, order, "Auftrag " + id + (confirmed ? " bestellt." : " storniert."), str(requested, "Location"));
	}

	/** The goods leave each position's location, what is missing there the other locations; the rest is backordered. */
	void take(JsonObject order)
	{
		for (JsonObject p : list(arr(order, "Positions")))
		{
			int missing = (int) num(p, "Quantity");
			Map<String, Integer> stock = stock(article(number(p, "ArtNr")));
			for (String l : new String[] { str(p, "Location"), null })
				for (Map.Entry<String, Integer> st : stock.entrySet())
					if (l == null || l.equals(st.getKey()))
					{
						int take = Math.min(missing, st.getValue());
						st.setValue(st.getValue() - take);
						missing -= take;
					}
			p.addProperty("Backorder", missing);
		}
	}

	static JsonObject reply(String id, JsonObject order, String memo, String location)
	{
		return obj("Order", obj("OrderID OwnOrderId OrderMemo PaymentMode ShipmentMode Location", id, order.get("OrderID"), Collections.singletonList(memo),
				order.get("PaymentMode"), order.get("ShipmentMode"), location));
	}
}
