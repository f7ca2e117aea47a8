package catalogservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import catalogservice.CatalogService.Call;

/** Product-group trees, generic articles, article lists with their filters, article details and searches. */
final class PartsFunctions extends Functions
{
	/** Search areas (the app's ESearchArea bits). */
	static final int EARTNR = 1, OE = 2, USAGE = 4, REPLACES = 8, EAN = 16, TRADER = 32, SUPPLIER = 64;

	PartsFunctions(CatalogService s)
	{
		super(s);
	}

	void register()
	{
		// the legacy tree loader and the product-group selector both send this name
		both("Parts.GetNode_V2", call -> items(nodes(call, tree(call, 1), integer(call, "KTypNr"))));
		v4("UniParts.GetNode_V2", call -> items(nodes(call, tree(call, 32), null)));
		legacy("UniParts.GetNode_V1", call -> items(each(nodes(call, tree(call, 32), null), n -> obj("NODE BEZ CNTCNODE CNTGENART SORTNR GRPID GRPBEZ",
				n.get("NodeId"), n.get("Name"), n.get("ChildNodeCount"), n.get("GenArtCount"), n.get("SortNr"), n.get("GroupId"), n.get("GroupName")))));
		legacy("UniParts.GetGenArtList_V1", call -> items(uniGenArts(call)));
		v4("Parts.GetGenArtList_V4", call -> genArtList(call));
		v4("Parts.GetGenArtListAw_V4", call -> genArtListAw(call));
		v4("Parts.GetArtListKTyp_V2", call -> articleList(call));
		v4("Parts.GetKritListKTyp.GetKritListKTyp_V1", call -> obj("Attributes", array(criteria(call, null))));
		v4("Parts.GetKritValuesKTyp.GetKritValuesKTyp_V1", call -> obj("Values", array(criteria(call, call.string("KritNr")))));
		v4("Parts.GetArtByList_V1", call -> items(byList(call)));
		v4("Parts.GetTopGenArtList_V1", call -> items(each(topGenArts(integer(call, "KTypNr", 0)).subList(0, Math.min(integer(call, "Count", 99),
				topGenArts(integer(call, "KTypNr", 0)).size())), g -> obj("GenArtNr GenBez Thumb", g.get("GenArtNr"), g.get("Bez"),
				picture(call, "genart", str(g, "GenArtNr"))))));
		v4("Parts.GetArtDetails_V1", call -> details(call));
		v4("Parts.GetArticleBild_V1", call -> items(pictures(call)));
		v4("Parts.IsPArtNr_V1", call -> obj("Out", has(article(number(call, "ArtNr")), "Parts")));
		v4("RepairTimes.HasGenArtVAwData_V1", call -> {
			boolean has = false;
			for (JsonObject w : table("workshop", "Vehicles"))
				has |= (call.string("KTypNr") == null || str(w, "KTypNr").equals(call.string("KTypNr"))) && repairTimeGenArts(w).contains(number(call, "GenArtNr"));
			return items(java.util.Collections.singletonList(obj("Out", has)));
		});
		v4("Parts.GetArtStkRef_V1", call -> items(parents(call, "Parts", null)));
		v4("Parts.GetArtZubRef_V1", call -> items(parents(call, "Accessories", null)));
		v4("Parts.GetArtZubKTypRef_V1", call -> items(parents(call, "Accessories", number(call, "KTypNr"))));
		v4("Parts.Search.CountArtList.CountArtList_V1", call -> countArticles(call));
		v4("Parts.Search.ReadArtList.ReadArtList_V2", call -> articles(call, filter(search(call), call.string("SelectedGenArts"),
				call.string("SelectedEinspeiser")), null, "Articles"));
		v4("Parts.Search.ReadGenArtEinspeiser.ReadGenArtEinspeiser_V1", call -> filters(call, search(call), 0));
		legacy("UniParts.Search.CountArtList_V1", call -> obj("ArtListCount SearchLevel", uniSearch(call, true).size(), searchLevel(call)));
		v4("UniParts.Search.ReadArtList_V2", call -> {
			JsonObject page = articles(call, uniSearch(call, true), null, "Artikel");
			page.addProperty("SearchLevel", searchLevel(call));
			return page;
		});
		v4("UniParts.Search.ReadCriteria_V1", call -> obj("CriteriaGroups", array(uniCriteria(call))));
		v4("UniParts.Search.ReadGenArtEinspeiser_V1", call -> uniFilters(call));
		v4("Parts.GetQrScanAction_V1", call -> qrScanAction(call));
	}

	// ---------- trees ----------

	List<JsonObject> children(Object treeId, long pNode)
	{
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject n : where("parts", "Nodes", "TreeId", treeId))
			if (num(n, "PNode") == pNode)
				result.add(n);
		return result;
	}

	/** The generic articles of a node and all nodes below it (of those given, if given). */
	Set<Long> nodeGenArts(JsonObject node, Set<Long> of)
	{
		Set<Long> genArts = new LinkedHashSet<>(numbers(node.get("GenArts")));
		for (JsonObject c : children(node.get("TreeId"), num(node, "NodeId")))
			genArts.addAll(nodeGenArts(c, null));
		if (of != null)
			genArts.retainAll(of);
		return genArts;
	}

	/** A node by its id (node ids are unique over all trees). */
	JsonObject node(Object nodeId)
	{
		return find("parts", "Nodes", "NodeId", nodeId);
	}

	/** The tree asked for; without one (vans have no tree of their own), the catalog's tree for the TypArt. */
	Integer tree(Call call, int defaultTypArt)
	{
		if (integer(call, "TreeId", 0) != 0)
			return integer(call, "TreeId");
		JsonObject trees = find("catalog", "Trees", "FltNr", call.string("FltNr") == null ? "" : call.string("FltNr"));
		if (trees == null)
			trees = find("catalog", "Trees", "FltNr", "");
		int typArt = integer(call, "TypArt", defaultTypArt);
		String key = typArt == 2 ? "TREEID_NKW" : typArt == 32 ? "UNITREEID" : "TREEID_PKW";
		return has(trees, key) ? (int) num(trees, key) : null;
	}

	List<JsonElement> nodes(Call call, Integer treeId, Integer kTypNr)
	{
		Set<Long> used = usedGenArts(articles(kTypNr == null || kTypNr <= 0 ? null : kTypNr.longValue(), null));
		List<JsonElement> result = new ArrayList<>();
		for (JsonObject n : children(treeId, integer(call, "PNode", 0)))
		{
			// only groups with articles (for the vehicle) are shown
			Set<Long> genArts = nodeGenArts(n, used);
			int childCount = 0;
			for (JsonObject c : children(treeId, num(n, "NodeId")))
				childCount += nodeGenArts(c, used).isEmpty() ? 0 : 1;
			JsonObject group = has(node(num(n, "PNode")), "Name") ? node(num(n, "PNode")) : n;
			if (!genArts.isEmpty())
				result.add(obj("NodeId Name ImageUrl GroupId GroupName GenArtCount ChildNodeCount SortNr", n.get("NodeId"), n.get("Name"),
						picture(call, "node", str(n, "NodeId")), group.get("NodeId"), group.get("Name"), genArts.size(), childCount, result.size() + 1));
		}
		return result;
	}

	List<JsonElement> uniGenArts(Call call)
	{
		JsonObject node = node(integer(call, "NodeId"));
		// one entry per generic article and supplier among the node's universal articles
		Map<String, JsonObject> seen = new LinkedHashMap<>();
		for (JsonObject a : node == null ? new ArrayList<JsonObject>() : articles(null, nodeGenArts(node, null)))
			seen.putIfAbsent(str(a, "GenArtNr") + "/" + str(a, "EinspNr"), a);
		List<JsonElement> result = new ArrayList<>();
		for (JsonObject a : seen.values())
		{
			JsonObject sup = supplier(a.get("EinspNr"));
			result.add(obj("GENARTNR GENBEZ EINSPNR MARKE MATCH PRIO SORTNR ALIEF BAUGRPBEZ", a.get("GenArtNr"), genArt(a.get("GenArtNr")).get("Bez"),
					a.get("EinspNr"), sup.get("Bez"), a.get("EArtNr"), sup.get("Prio"), result.size() + 1, listPrice(a) != null ? "1" : "0", node.get("Name")));
		}
		return result;
	}

	// ---------- article shapes ----------

	/** An article criterion as ArticleAttribute_V1 (value null: the criterion itself; a criterion without unit has an empty one). */
	JsonObject attribute(String kritNr, String value)
	{
		JsonObject k = find("parts", "Criteria", "KritNr", kritNr);
		return obj("Nr ShortDescription Description Value Unit EImsModState_V1 ImsHighlight", kritNr, k.get("Abk"),
				value == null ? k.get("Bez") : has(k, "Unit") ? value + " " + str(k, "Unit") : value, value, has(k, "Unit") ? k.get("Unit") : "", 0, false);
	}

	/** An article as Article_V3 (lists, details, searches), for the vehicle type if one is given. */
	JsonObject article3(Call call, JsonObject a, Long kTypNr)
	{
		JsonArray attributes = new JsonArray();
		if (a.has("Crit"))
			for (Map.Entry<String, JsonElement> c : a.getAsJsonObject("Crit").entrySet())
			{
				JsonObject x = attribute(c.getKey(), c.getValue().getAsString());
				x.add("Description", find("parts", "Criteria", "KritNr", c.getKey()).get("Bez"));
				attributes.add(x);
			}
		JsonArray infos = new JsonArray();
		for (JsonElement i : arr(a, "Info"))
			infos.add(obj("EInfoArt InfoArtBez InfoText", 1, "Hinweis", i));
		JsonArray vehicleInfos = new JsonArray();
		JsonObject type = kTypNr == null ? null : type(kTypNr);
		if (type != null && contains(a.get("Types"), kTypNr))
			vehicleInfos.add(obj("EInfoArt InfoArtBez InfoText", 2, "Fahrzeug", "Motorcode " + str(type, "MCode") + ", ab Baujahr " + num(type, "BjVon") / 100));
		boolean accessory = false;
		for (JsonObject other : table("parts", "Articles"))
			accessory |= contains(other.get("Accessories"), num(a, "ArtNr"));
		boolean pictures = num(a, "Pictures") > 0;
		return obj("VknId HArtNr IArtNr EArtNr ArtBez ExistBild ArtStat GenArtNr GenBez KzMat KzZub KzSb KzAt ExistsStckl ExistsZub EinspNr EinspBez "
				+ "OeList VknInfo ArticleInfo Attributes VknAttributes References Options Thumb", str(a, "ArtNr"), a.get("KArtNr"), a.get("ArtNr"),
				a.get("EArtNr"), a.get("Bez"), pictures ? 1.0 : 0.0, 0, a.get("GenArtNr"), genArt(a.get("GenArtNr")).get("Bez"), "0",
				accessory ? "1" : "0", "0", "0", has(a, "Parts"), has(a, "Accessories"), a.get("EinspNr"), supplier(a.get("EinspNr")).get("Bez"),
				a.has("Oe") ? arr(a, "Oe").get(0).getAsJsonArray().get(1) : null, vehicleInfos, infos, attributes, new JsonArray(), array(references(a)),
				obj("ShowInArticleList Blocked IgnoreInSearch Highlight AddedByWholesaler", true, false, false, false, false),
				pictures ? picture(call, "art-thumb", str(a, "ArtNr")) : null);
	}

	/** OE numbers (type 10), the EAN (5) and the numbers the article replaces (9) as references. */
	List<JsonElement> references(JsonObject a)
	{
		String keys = "RefNr ERefType RefTypeBez HerstID HerstBez EImsModState_V1";
		List<JsonElement> refs = rows(arr(a, "Oe"), oe -> obj(keys, oe.get(1), 10, "OE-Nummer", maker(oe.get(0).getAsString()), oe.get(0), 0));
		if (a.has("Ean"))
			refs.add(obj(keys, a.get("Ean"), 5, "EAN-Nummer", null, null, 0));
		for (JsonElement r : arr(a, "Replaces"))
			refs.add(obj(keys, r, 9, "Ersatz für", null, supplier(a.get("EinspNr")).get("Bez"), 0));
		return refs;
	}

	/** An article as Article_V2 (parent and batch lookups). */
	JsonObject article2(JsonObject a)
	{
		return obj("VknId EArtNr GenArtNr GenBez EinspNr HKatNr", str(a, "ArtNr"), a.get("EArtNr"), a.get("GenArtNr"),
				genArt(a.get("GenArtNr")).get("Bez"), a.get("EinspNr"), has(a, "KArtNr") ? 1 : null);
	}

	/** A page of articles (PageIndex from 1) as Article_V3, with the page count and the number found. */
	JsonObject articles(Call call, List<JsonObject> found, Long kTypNr, String key)
	{
		Integer size = integer(call, "PageSize");
		List<JsonElement> page = each(page(found, integer(call, "PageIndex"), size), a -> article3(call, a, kTypNr));
		return obj(key + " PageCount MaxCount", array(page), pageCount(found.size(), size), found.size());
	}

	// ---------- article lists for a vehicle ----------

	/** The generic articles of the node sent (null: all). */
	Set<Long> requestGenArts(Call call)
	{
		JsonObject node = integer(call, "NodeId", 0) == 0 ? null : node(integer(call, "NodeId"));
		return node == null ? null : nodeGenArts(node, null);
	}

	List<JsonObject> filter(List<JsonObject> articles, String genArts, String suppliers)
	{
		List<Long> g = numbers(json(genArts)), e = numbers(json(suppliers));
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject a : articles)
			if ((g.isEmpty() || g.contains(num(a, "GenArtNr"))) && (e.isEmpty() || e.contains(num(a, "EinspNr"))))
				result.add(a);
		return result;
	}

	/**
	 * The generic-article and supplier filters over the articles found, each counting the articles that pass the
	 * other filter's choice; the vehicle's top generic articles (kTypNr != 0) come as TopGenArts.
	 */
	JsonObject filters(Call call, List<JsonObject> all, long kTypNr)
	{
		String genArts = call.string("SelectedGenArts"), suppliers = call.string("SelectedEinspeiser");
		Set<Long> top = new LinkedHashSet<>();
		for (JsonObject t : kTypNr == 0 ? new ArrayList<JsonObject>() : topGenArts(kTypNr))
			top.add(num(t, "GenArtNr"));
		List<JsonObject> bySupplier = filter(all, null, suppliers), byGenArt = filter(all, genArts, null);
		JsonArray topList = new JsonArray(), genArtList = new JsonArray(), supplierList = new JsonArray();
		for (Long g : usedGenArts(all))
		{
			List<JsonObject> shown = filter(bySupplier, String.valueOf(g), null);
			boolean alief = false;
			for (JsonObject a : shown)
				alief |= listPrice(a) != null;
			(top.contains(g) ? topList : genArtList).add(obj("GenArtNr GenArtBez ArticleCount HasALief Prio Checked", g, genArt(g).get("Bez"),
					shown.size(), alief, top.contains(g) ? 1 : 2, numbers(json(genArts)).contains(g)));
		}
		Set<Long> ids = new LinkedHashSet<>();
		for (JsonObject a : all)
			ids.add(num(a, "EinspNr"));
		for (Long e : ids)
			supplierList.add(obj("ArticleCount Bezeichner Nr ALief Prio Checked", filter(byGenArt, null, String.valueOf(e)).size(),
					supplier(e).get("Bez"), e, true, supplier(e).get("Prio"), numbers(json(suppliers)).contains(e)));
		if (kTypNr != 0)
			return obj("Einspeiser TopGenArts GenArts", supplierList, topList, genArtList);
		topList.addAll(genArtList);
		return obj("Einspeiser GenArts", supplierList, topList);
	}

	Object genArtList(Call call)
	{
		long kTypNr = integer(call, "KTypNr", 0);
		return filters(call, articles(kTypNr, requestGenArts(call)), kTypNr);
	}

	Object genArtListAw(Call call)
	{
		List<Long> wanted = numbers(call.data.get("GenArt"));
		JsonObject f = filters(call, articles((long) integer(call, "KTypNr", 0), wanted.isEmpty() ? null : new LinkedHashSet<>(wanted)), 0);
		// the same filters in the shape of the repair-time article list
		return obj("GenArts Einspeiser", each(arr(f, "GenArts"), g -> obj("Nr Bez Checked ShowOnTop ArticleCount TGSortNr", g.get("GenArtNr"),
				g.get("GenArtBez"), g.get("Checked"), wanted.contains(num(g, "GenArtNr")), g.get("ArticleCount"), wanted.indexOf(num(g, "GenArtNr")) + 1)),
				each(arr(f, "Einspeiser"), e -> obj("Nr Bez Checked ShowOnTop ArticleCount ABCPrio", e.get("Nr"), e.get("Bezeichner"), e.get("Checked"),
						num(e, "Prio") == 1, e.get("ArticleCount"), e.get("Prio"))));
	}

	/** Criteria filter "nr|value|nr|value": an article passes when it has every chosen value. */
	static boolean matchesCriteria(JsonObject a, String krit)
	{
		String[] parts = krit == null ? new String[0] : krit.split("\\|");
		Map<String, Set<String>> wanted = new LinkedHashMap<>();
		for (int i = 0; i + 1 < parts.length; i += 2)
			wanted.computeIfAbsent(parts[i], k -> new LinkedHashSet<>()).add(parts[i + 1]);
		JsonObject crit = a.getAsJsonObject("Crit");
		for (Map.Entry<String, Set<String>> w : wanted.entrySet())
			if (!has(crit, w.getKey()) || !w.getValue().contains(str(crit, w.getKey())))
				return false;
		return true;
	}

	Object articleList(Call call)
	{
		long kTypNr = integer(call, "KTypNr", 0);
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject a : filter(articles(kTypNr, requestGenArts(call)), call.string("SelectedGenArts"), call.string("SelectedEinspeiser")))
			if (matchesCriteria(a, call.string("Krit")) && (!bool(call, "KArt") || has(a, "KArtNr")) && (!bool(call, "ALief") || listPrice(a) != null))
				found.add(a);
		return articles(call, found, kTypNr, "Articles");
	}

	/** The criteria of a generic article's articles for the type, or one criterion's values. */
	List<JsonElement> criteria(Call call, String kritNr)
	{
		Map<String, Set<String>> values = new TreeMap<>();
		for (JsonObject a : articles((long) integer(call, "KTypNr", 0), new LinkedHashSet<>(numbers(call.data.get("GenArtNr")))))
			if (a.has("Crit"))
				for (Map.Entry<String, JsonElement> c : a.getAsJsonObject("Crit").entrySet())
					values.computeIfAbsent(c.getKey(), k -> new TreeSet<>()).add(c.getValue().getAsString());
		List<JsonElement> result = new ArrayList<>();
		for (Map.Entry<String, Set<String>> v : values.entrySet())
			if (kritNr == null)
				result.add(attribute(v.getKey(), null));
			else if (v.getKey().equals(kritNr))
				for (String value : v.getValue())
					result.add(attribute(v.getKey(), value));
		return result;
	}

	List<JsonElement> byList(Call call)
	{
		// "EinspNr;EArtNr|EinspNr;EArtNr"
		List<JsonElement> result = new ArrayList<>();
		for (String pair : call.string("ArtList") == null ? new String[0] : call.string("ArtList").split("\\|"))
			for (JsonObject a : where("parts", "Articles", "EArtNr", pair.substring(pair.indexOf(';') + 1)))
				if (pair.startsWith(str(a, "EinspNr") + ";"))
					result.add(article2(a));
		return result;
	}

	// ---------- article details ----------

	Object details(Call call)
	{
		JsonObject a = article(number(call, "VknId"));
		for (JsonObject x : where("parts", "Articles", "EArtNr", call.string("EArtNr")))
			if (a == null && num(x, "EinspNr") == integer(call, "EinspNr", 0))
				a = x;
		if (a == null)
			return obj("Article AccessoriesList PartsList", null, new JsonArray(), new JsonArray());
		Long kTypNr = number(call, "KTypNr");
		return obj("Article AccessoriesList PartsList", article3(call, a, kTypNr),
				accessories(call, a, kTypNr),
				rows(arr(a, "Parts"), p -> {
					JsonObject part = article3(call, article(p.get(0).getAsLong()), kTypNr);
					part.getAsJsonArray("ArticleInfo").add(obj("EInfoArt InfoArtBez InfoText", 3, "Menge", p.get(1).getAsString() + " Stück"));
					return part;
				}));
	}

	List<JsonElement> accessories(Call call, JsonObject a, Long kTypNr)
	{
		List<JsonElement> result = new ArrayList<>();
		for (Long n : numbers(a.get("Accessories")))
			result.add(article3(call, article(n), kTypNr));
		return result;
	}

	List<JsonElement> pictures(Call call)
	{
		JsonObject a = article(number(call, call.string("ArtNr") != null ? "ArtNr" : "VknId"));
		boolean pdf = integer(call, "BildArt", 1) == 2;
		List<JsonElement> result = new ArrayList<>();
		for (int i = 1; a != null && i <= num(a, pdf ? "Pdfs" : "Pictures"); i++)
			result.add(obj("BEZ NAME EXT PFAD", pdf ? "Datenblatt " + str(a, "EArtNr") : str(genArt(a.get("GenArtNr")), "Bez") + " " + i,
					str(a, "ArtNr") + "-" + i, pdf ? ".pdf" : ".png", call.base + (pdf ? "/doc/art" : "/img/art")));
		return result;
	}

	/** The articles that list the article among their parts or accessories (fitting the type, if given). */
	List<JsonElement> parents(Call call, String list, Long kTypNr)
	{
		List<JsonElement> result = new ArrayList<>();
		for (JsonObject a : table("parts", "Articles"))
		{
			boolean listed = false;
			for (JsonElement e : arr(a, list))
				listed |= (e.isJsonArray() ? e.getAsJsonArray().get(0) : e).getAsString().equals(call.string("ArtNr"));
			if (listed && (kTypNr == null || contains(a.get("Types"), kTypNr)))
				result.add(article2(a));
		}
		return result;
	}

	// ---------- article number search ----------

	List<JsonObject> search(Call call)
	{
		int wanted = integer(call, "SearchArea", 0);
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject a : table("parts", "Articles"))
		{
			int areas = matchAreas(a, call.string("QueryString"));
			if (areas != 0 && (wanted == 0 || (areas & wanted) != 0) && (!bool(call, "FltKArt") || has(a, "KArtNr"))
					&& (!bool(call, "FltALief") || listPrice(a) != null))
				result.add(a);
		}
		return result;
	}

	Object countArticles(Call call)
	{
		List<JsonElement> counts = new ArrayList<>();
		for (int area : new int[] { EARTNR, OE, USAGE, REPLACES, EAN, TRADER, SUPPLIER })
		{
			int count = 0;
			for (JsonObject a : table("parts", "Articles"))
				count += (matchAreas(a, call.string("QueryString")) & area) != 0 && (!bool(call, "FltKArt") || has(a, "KArtNr"))
						&& (!bool(call, "FltALief") || listPrice(a) != null) ? 1 : 0;
			counts.add(obj("ESearchArea Count", area, count));
		}
		return obj("SearchAreaCount ArtMaxCount", array(counts), search(call).size());
	}

	// ---------- universal (premium) search ----------

	int searchLevel(Call call)
	{
		return Math.max(1, integer(call, "SearchLevel", 1));
	}

	/**
	 * The query parameters of the entries of a filter sent. The app sends only the entries the user chose; a criterion
	 * comes as the service sent it, its Checked still false.
	 */
	List<String> chosen(Call call, String key)
	{
		List<String> result = new ArrayList<>();
		for (JsonElement x : arr(call.data, key))
			result.add(str(x.getAsJsonObject(), "QueryParameter"));
		return result;
	}

	/** Universal articles whose words contain every word of the query, narrowed by the chosen filters. */
	List<JsonObject> uniSearch(Call call, boolean filtered)
	{
		String query = call.string("QueryString") == null ? "" : call.string("QueryString").toLowerCase();
		List<String> genArts = chosen(call, "SelectedGenArts"), suppliers = chosen(call, "SelectedEinspeiser");
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject a : articles(null, null))
		{
			String text = (str(genArt(a.get("GenArtNr")), "Bez") + " " + str(a, "Bez") + " " + str(a, "EArtNr") + " "
					+ str(supplier(a.get("EinspNr")), "Bez")).toLowerCase();
			boolean all = true;
			for (String w : query.split("\\s+"))
				all &= text.contains(w);
			if (all && (!filtered || (genArts.isEmpty() || genArts.contains(str(a, "GenArtNr"))) && (suppliers.isEmpty()
					|| suppliers.contains(str(a, "EinspNr"))) && matchesCriteria(a, uniKrit(chosen(call, "SelectedCriteria")))))
				result.add(a);
		}
		return result;
	}

	/** A universal criterion value as the app names it when it sends it back: "abbreviation value unit". */
	static String uniCriterion(JsonObject k, String value)
	{
		return (str(k, "Abk") + " " + value + (has(k, "Unit") ? " " + str(k, "Unit") : "")).trim();
	}

	/** The universal criteria chosen as "KritNr|value|KritNr|value" pairs. */
	String uniKrit(List<String> chosen)
	{
		List<String> pairs = new ArrayList<>();
		for (String c : chosen)
			for (JsonObject k : table("parts", "Criteria"))
			{
				String prefix = str(k, "Abk") + " ", suffix = has(k, "Unit") ? " " + str(k, "Unit") : "";
				if (c.startsWith(prefix) && c.endsWith(suffix) && c.length() > prefix.length() + suffix.length())
					pairs.add(str(k, "KritNr") + "|" + c.substring(prefix.length(), c.length() - suffix.length()));
			}
		return String.join("|", pairs);
	}

	Object uniFilters(Call call)
	{
		List<JsonObject> found = uniSearch(call, true);
		Map<Long, Integer> genArtCount = new TreeMap<>(), supplierCount = new TreeMap<>();
		for (JsonObject a : uniSearch(call, false))
		{
			genArtCount.merge(num(a, "GenArtNr"), found.contains(a) ? 1 : 0, Integer::sum);
			supplierCount.merge(num(a, "EinspNr"), found.contains(a) ? 1 : 0, Integer::sum);
		}
		List<JsonElement> e = new ArrayList<>(), g = new ArrayList<>();
		for (Map.Entry<Long, Integer> x : supplierCount.entrySet())
			e.add(uniSupplier(x.getKey(), x.getValue(), chosen(call, "SelectedEinspeiser").contains(String.valueOf(x.getKey()))));
		for (Map.Entry<Long, Integer> x : genArtCount.entrySet())
		{
			JsonObject first = null;
			for (JsonObject a : found)
				first = num(a, "GenArtNr") == x.getKey() ? a : first;
			g.add(obj("GenArtNr GenArtBez ArticleCount Einspeiser Group Name QueryParameter Checked", x.getKey(), genArt(x.getKey()).get("Bez"),
					x.getValue(), first == null ? null : uniSupplier(num(first, "EinspNr"), 1, false), "GenArts", genArt(x.getKey()).get("Bez"),
					String.valueOf(x.getKey()), chosen(call, "SelectedGenArts").contains(String.valueOf(x.getKey()))));
		}
		return obj("GenArts Einspeiser", g, e);
	}

	JsonObject uniSupplier(long einspNr, int count, boolean checked)
	{
		JsonElement name = supplier(einspNr).get("Bez");
		return obj("ArticleCount Bezeichner Nr ALief Group Name QueryParameter Checked", count, name, einspNr, true, "Einspeiser", name,
				String.valueOf(einspNr), checked);
	}

	List<JsonElement> uniCriteria(Call call)
	{
		List<String> chosen = chosen(call, "SelectedCriteria");
		Map<String, Map<String, Integer>> values = new TreeMap<>();
		for (JsonObject a : uniSearch(call, true))
			if (a.has("Crit"))
				for (Map.Entry<String, JsonElement> c : a.getAsJsonObject("Crit").entrySet())
					values.computeIfAbsent(c.getKey(), k -> new TreeMap<>()).merge(c.getValue().getAsString(), 1, Integer::sum);
		List<JsonElement> groups = new ArrayList<>();
		for (Map.Entry<String, Map<String, Integer>> v : values.entrySet())
		{
			JsonObject k = find("parts", "Criteria", "KritNr", v.getKey());
			JsonArray criteria = new JsonArray();
			boolean any = false;
			for (Map.Entry<String, Integer> value : v.getValue().entrySet())
			{
				String parameter = uniCriterion(k, value.getKey());
				any |= chosen.contains(parameter);
				criteria.add(obj("KritNr Prio KritBez KritAbk KritVal KritUnit ArticleCount Group Name QueryParameter Checked", k.get("KritNr"), 1,
						k.get("Bez"), k.get("Abk"), value.getKey(), k.get("Unit"), value.getValue(), k.get("Bez"), attribute(v.getKey(), value.getKey()).get("Description"),
						parameter, chosen.contains(parameter)));
			}
			groups.add(obj("Criteria Key Bezeichnung ContainsSelected Prio", criteria, k.get("KritNr"), k.get("Bez"), any, 1));
		}
		return groups;
	}

	// ---------- scanned codes ----------

	Object qrScanAction(Call call)
	{
		String code = call.string("QrCode") == null ? "" : call.string("QrCode").trim();
		// 1: open as address, 2: vehicle search (key number, vehicle identification number), 3: article search
		if (code.matches("(?i)(https?://|www\\.).*"))
			return obj("Action Query", 1, code);
		for (JsonObject t : table("vehicles", "Types"))
			for (JsonElement k : arr(t, "KeyNumbers"))
				if (!norm(code).isEmpty() && norm(k.getAsString()).equals(norm(code)))
					return obj("Action Query", 2, k);
		return obj("Action Query", norm(code).length() == 17 ? 2 : 3, code);
	}
}
