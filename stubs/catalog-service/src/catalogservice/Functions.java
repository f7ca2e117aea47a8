package catalogservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import catalogservice.CatalogService.Call;
import catalogservice.CatalogService.Fault;
import catalogservice.CatalogService.Function;

/**
 * Every function the catalog stand-in serves, registered by area (the subclasses), and what they share: session
 * check, JSON building, lookups in the data set (vehicles, articles, prices, workshop data), paging, picture URLs.
 */
public abstract class Functions
{
	static final String NS = "WebServiceMethodsDvse.";

	final CatalogService s;

	Functions(CatalogService s)
	{
		this.s = s;
	}

	abstract void register();

	public static void register(CatalogService s)
	{
		new StartFunctions(s).register();
		new VehicleFunctions(s).register();
		new PartsFunctions(s).register();
		new ErpFunctions(s).register();
		new CustomerFunctions(s).register();
		new WorkshopFunctions(s).register();
	}

	// ---------- registration ----------

	/** A function's full name; "Area.Name_V1" stands for "Area.Name.Method.Name_V1". */
	static String full(String name)
	{
		Matcher m = Pattern.compile("(.*)\\.(\\w+)_V(\\d+)").matcher(name);
		return NS + (m.matches() && !m.group(1).endsWith("." + m.group(2)) ? m.group(1) + "." + m.group(2) + ".Method." + m.group(2) + "_V" + m.group(3) : name);
	}

	/** A V4 function that needs a valid session. */
	void v4(String name, Function f)
	{
		s.add(full(name), CatalogService.Shape.V4, session(f));
	}

	/** A legacy (CatalogMethod) function that needs a valid session. */
	void legacy(String name, Function f)
	{
		s.add(full(name), CatalogService.Shape.LEGACY, session(f));
	}

	/** A function name both request layers send. */
	void both(String name, Function f)
	{
		s.add(full(name), CatalogService.Shape.BOTH, session(f));
	}

	static Function session(final Function f)
	{
		return call -> {
			if (call.session == null)
				throw new Fault(CatalogService.SESSION_INVALID, "Session invalid");
			return f.call(call);
		};
	}

	// ---------- values sent and read ----------

	static Integer integer(Call call, String key)
	{
		Long n = number(call, key);
		return n == null ? null : n.intValue();
	}

	static int integer(Call call, String key, int def)
	{
		Integer i = integer(call, key);
		return i == null ? def : i;
	}

	static Long number(Call call, String key)
	{
		return number(call.data, key);
	}

	static Long number(JsonObject o, String key)
	{
		String v = str(o, key);
		return v == null || !v.trim().matches("-?[0-9.]+") ? null : (long) Double.parseDouble(v.trim());
	}

	static boolean bool(Call call, String key)
	{
		String v = call.string(key);
		return "true".equalsIgnoreCase(v) || "1".equals(v);
	}

	/** Numbers sent as a JSON list or as a text list ("1,2;3"). */
	static List<Long> numbers(JsonElement e)
	{
		List<Long> list = new ArrayList<>();
		if (e != null && e.isJsonArray())
			for (JsonElement x : e.getAsJsonArray())
				list.addAll(numbers(x));
		else if (e != null && e.isJsonPrimitive())
			for (String part : e.getAsString().split("[,;| ]+"))
				if (part.matches("-?[0-9]+"))
					list.add(Long.valueOf(part));
		return list;
	}

	static String str(JsonObject o, String key)
	{
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static long num(JsonObject o, String key)
	{
		Long n = number(o, key);
		return n == null ? 0 : n;
	}

	static double dbl(JsonObject o, String key)
	{
		return has(o, key) ? o.get(key).getAsDouble() : 0;
	}

	static boolean flag(JsonObject o, String key)
	{
		return has(o, key) && o.get(key).getAsBoolean();
	}

	static boolean has(JsonObject o, String key)
	{
		return o != null && o.has(key) && !o.get(key).isJsonNull();
	}

	/** Whether a JSON list (or a single value) holds the value, compared as text. */
	static boolean contains(JsonElement list, Object value)
	{
		if (list == null || list.isJsonNull() || value == null)
			return false;
		for (JsonElement e : list.isJsonArray() ? list.getAsJsonArray() : java.util.Collections.singletonList(list))
			if (e.getAsString().equals(String.valueOf(value)))
				return true;
		return false;
	}

	/** Whether today lies between the two days (yyyy-MM-dd), both included. */
	static boolean current(JsonElement from, JsonElement to)
	{
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return today.compareTo(from.getAsString()) >= 0 && today.compareTo(to.getAsString()) <= 0;
	}

	// ---------- JSON built ----------

	/** An object with the space-separated keys and the values in that order, e.g. obj("Id Name", 1, "x"). */
	static JsonObject obj(String keys, Object... values)
	{
		JsonObject o = new JsonObject();
		String[] k = keys.split(" ");
		for (int i = 0; i < k.length; i++)
			o.add(k[i], json(values[i]));
		return o;
	}

	static JsonElement json(Object v)
	{
		if (v instanceof Collection)
			return array((Collection<?>) v);
		return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
				: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v));
	}

	static JsonArray array(Collection<?> items)
	{
		JsonArray a = new JsonArray();
		for (Object x : items)
			a.add(json(x));
		return a;
	}

	static JsonObject items(Collection<?> items)
	{
		return obj("Items", array(items));
	}

	/** A copy of the object with only the given members (absent ones as null). */
	static JsonObject pick(JsonObject o, String... keys)
	{
		JsonObject r = new JsonObject();
		for (String k : keys)
			r.add(k, o != null && o.has(k) ? o.get(k) : JsonNull.INSTANCE);
		return r;
	}

	static List<JsonObject> list(JsonArray a)
	{
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a == null ? new JsonArray() : a)
			l.add(e.getAsJsonObject());
		return l;
	}

	/** The list under the key; an empty one when the object or the key is missing. */
	static JsonArray arr(JsonObject o, String key)
	{
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** Each object of the list mapped; null results are left out. */
	static List<JsonElement> each(Iterable<? extends JsonElement> items, java.util.function.Function<JsonObject, JsonElement> f)
	{
		List<JsonElement> result = new ArrayList<>();
		for (JsonElement e : items)
		{
			JsonElement r = f.apply(e.getAsJsonObject());
			if (r != null)
				result.add(r);
		}
		return result;
	}

	/** Each row (a JSON list) mapped; null results are left out. */
	static List<JsonElement> rows(Iterable<? extends JsonElement> items, java.util.function.Function<JsonArray, JsonElement> f)
	{
		List<JsonElement> result = new ArrayList<>();
		for (JsonElement e : items)
		{
			JsonElement r = f.apply(e.getAsJsonArray());
			if (r != null)
				result.add(r);
		}
		return result;
	}

	/** The page (1-based index) of the list; a missing index or size gives the whole list. */
	static <T> List<T> page(List<T> all, Integer pageIndex, Integer pageSize)
	{
		if (pageSize == null || pageSize <= 0)
			return all;
		int from = Math.max(0, (pageIndex == null || pageIndex < 1 ? 0 : pageIndex - 1) * pageSize);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	static int pageCount(int count, Integer pageSize)
	{
		return pageSize == null || pageSize <= 0 ? (count > 0 ? 1 : 0) : (count + pageSize - 1) / pageSize;
	}

	/** A picture URL on the stand-in itself (Resources answers it with a generated PNG). */
	static String picture(Call call, String folder, Object name)
	{
		return name == null ? null : call.base + "/img/" + folder + "/" + name + ".png";
	}

	static String norm(String s)
	{
		return s == null ? "" : s.replaceAll("[^0-9A-Za-z]", "").toUpperCase();
	}

	static double round(double v)
	{
		return Math.round(v * 100) / 100.0;
	}

	// ---------- the data set ----------

	List<JsonObject> table(String file, String key)
	{
		return list(s.data.list(file, key));
	}

	JsonObject find(String file, String key, String field, Object value)
	{
		List<JsonObject> found = where(file, key, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	List<JsonObject> where(String file, String key, String field, Object value)
	{
		return value == null ? new ArrayList<>() : DataSet.where(s.data.list(file, key), field, value);
	}

	/** A vehicle manufacturer's number by its name. */
	Object maker(String name)
	{
		for (JsonObject h : table("vehicles", "Manufacturers"))
			if (str(h, "Bez").equals(name))
				return h.get("KHerNr");
		return null;
	}

	/** "manufacturer model type" of a vehicle type. */
	String fullName(JsonObject t)
	{
		JsonObject m = model(t.get("KModNr"));
		return str(manufacturer(m.get("KHerNr")), "Bez") + " " + str(m, "Bez") + " " + str(t, "Bez");
	}

	JsonObject type(Object kTypNr)
	{
		return find("vehicles", "Types", "KTypNr", kTypNr);
	}

	JsonObject model(Object kModNr)
	{
		return find("vehicles", "Models", "KModNr", kModNr);
	}

	JsonObject manufacturer(Object kHerNr)
	{
		return find("vehicles", "Manufacturers", "KHerNr", kHerNr);
	}

	JsonObject article(Long artNr)
	{
		return find("parts", "Articles", "ArtNr", artNr);
	}

	JsonObject genArt(Object genArtNr)
	{
		return find("parts", "GenArts", "GenArtNr", genArtNr);
	}

	JsonObject supplier(Object einspNr)
	{
		return find("parts", "Suppliers", "EinspNr", einspNr);
	}

	/** The vehicle types an article (or the part list it is) fits. */
	Set<Long> vehicleTypes(Long artNr)
	{
		return new LinkedHashSet<>(numbers(arr(article(artNr), "Types")));
	}

	/** Articles for a vehicle type (or, without one, the universal ones), of the given generic articles (or all). */
	List<JsonObject> articles(Long kTypNr, Set<Long> genArts)
	{
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject a : table("parts", "Articles"))
			if ((kTypNr == null || kTypNr <= 0 ? arr(a, "Types").size() == 0 : contains(a.get("Types"), kTypNr))
					&& (genArts == null || genArts.contains(num(a, "GenArtNr"))))
				result.add(a);
		return result;
	}

	/** The generic articles the articles belong to, in order. */
	static Set<Long> usedGenArts(List<JsonObject> articles)
	{
		Set<Long> used = new LinkedHashSet<>();
		for (JsonObject a : articles)
			used.add(num(a, "GenArtNr"));
		return used;
	}

	/** The catalog's top generic articles that have articles for the type. */
	List<JsonObject> topGenArts(long kTypNr)
	{
		Set<Long> used = usedGenArts(articles(kTypNr, null));
		List<JsonObject> result = new ArrayList<>();
		for (Long g : numbers(s.data.files.get("parts").getAsJsonObject().get("TopGenArts")))
			if (used.contains(g))
				result.add(genArt(g));
		return result;
	}

	/** The search areas (the app's ESearchArea bits) in which the article matches the query. */
	int matchAreas(JsonObject a, String query)
	{
		String q = norm(query);
		int areas = 0;
		for (JsonElement e : arr(a, "Oe"))
			areas |= norm(e.getAsJsonArray().get(1).getAsString()).contains(q) ? PartsFunctions.OE : 0;
		for (JsonElement e : arr(a, "Replaces"))
			areas |= norm(e.getAsString()).contains(q) ? PartsFunctions.REPLACES : 0;
		areas |= (norm(str(a, "EArtNr")).contains(q) ? PartsFunctions.EARTNR : 0) | (norm(str(a, "Ean")).startsWith(q) ? PartsFunctions.EAN : 0)
				| (norm(str(a, "KArtNr")).contains(q) ? PartsFunctions.TRADER : 0) | (norm(str(supplier(a.get("EinspNr")), "Bez")).equals(q) ? PartsFunctions.SUPPLIER : 0);
		return q.isEmpty() ? 0 : areas;
	}

	JsonObject erp()
	{
		return s.data.files.get("erp").getAsJsonObject();
	}

	Double listPrice(JsonObject article)
	{
		return has(erp().getAsJsonObject("Prices"), str(article, "ArtNr")) ? dbl(erp().getAsJsonObject("Prices"), str(article, "ArtNr")) : null;
	}

	/** The session customer's discount in percent. */
	static double discount(Call call)
	{
		return call.session == null ? 0 : dbl(call.session.user, "Discount");
	}

	/** The promotion running today for the article, if any. */
	JsonObject promotion(JsonObject article)
	{
		for (JsonObject p : where("erp", "Promotions", "ArtNr", str(article, "ArtNr")))
			if (current(p.get("ValidFrom"), p.get("ValidTo")))
				return p;
		return null;
	}

	/** The customer's unit price: the list price less the discount, less a running promotion. */
	Double price(Call call, JsonObject article, int quantity)
	{
		Double list = listPrice(article);
		JsonObject promotion = promotion(article);
		return list == null ? null : round(list * (1 - discount(call) / 100) * (1 - dbl(promotion, "Rebate") / 100));
	}

	/** The workshop data of a type, or null. */
	JsonObject vehicle(long kTypNr)
	{
		return find("workshop", "Vehicles", "KTypNr", kTypNr);
	}

	static Set<Long> repairTimeGenArts(JsonObject vehicle)
	{
		Set<Long> genArts = new LinkedHashSet<>();
		for (JsonObject w : list(arr(vehicle.getAsJsonObject("RepairTimes"), "Works")))
			genArts.addAll(numbers(w.get("GenArts")));
		return genArts;
	}
}
