package catalogservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import catalogservice.CatalogService.Call;

/** Workshop data of a vehicle type: service data, repair times, AutoData, DAT and Eurotax graphical search. */
final class WorkshopFunctions extends Functions
{
	WorkshopFunctions(CatalogService s)
	{
		super(s);
	}

	void register()
	{
		v4("ServiceData.GetVTyp_V1", call -> items(serviceTypes(call)));
		v4("ServiceData.GetSystem_V1", call -> items(serviceSystems(call)));
		v4("ServiceData.GetIntervalPos_V1", call -> items(rows(positions(call, integer(call, "SystemNr"), integer(call, "IntervalNr")),
				p -> obj("POSNR GRPNR POSSORTNR GRPBEZ POSBEZ BEM EXISTGENART", p.get(0), p.get(1), p.get(0), p.get(2), p.get(3), p.get(4),
						!genArtsWithArticles(call, p.get(5)).isEmpty()))));
		v4("ServiceData.GetPosGenArt_V1", call -> items(positionGenArts(call)));
		// repair times come from the same works under both names
		for (String ns : new String[] { "RepairTimes", "Autodata" })
		{
			v4(ns + ".GetTree_V2", call -> items(repairTree(call)));
			v4(ns + ".GetHa_V2", call -> items(works(call, integer(call, "NodeId"), null)));
			v4(ns + ".GetHinweis_V1", call -> {
				JsonObject w = work(number(call, "HinNr"));
				return items(has(w, "Hint") ? java.util.Collections.singletonList(obj("Hinweis", w.get("Hint"))) : new ArrayList<>());
			});
			v4(ns + ".GetVb_V2", call -> items(rows(arr(work(number(call, "VknIdNr")), "Includes"), i -> obj("AWNR INF", i.get(0), i.get(1)))));
			v4(ns + ".GetVorFolge_V2", call -> items(rows(arr(work(number(call, "VknIdNr")), "Follow"),
					f -> obj("DIRECTION AWNR INF AW", f.get(0), f.get(1), f.get(2), f.get(3)))));
			v4(ns + ".GetGenArtAwNr_V1", call -> items(workGenArts(call)));
		}
		v4("RepairTimes.GetHaGenArt_V2", call -> items(works(call, null, number(call, "GenArtNr"))));
		v4("Autodata.GetFzgTyp_V1", call -> items(autoDataTypes(call)));
		v4("Autodata.GetFzgLinks_V1", call -> items(rows(arr(autoData(call.string("MID")), "Links"),
				l -> obj("CATEGORYID LINKBEZ LINK", l.get(0), l.get(1), l.get(2)))));
		v4("Autodata.GetIntervalsMain_V2", call -> items(intervals(call, "Intervals")));
		v4("Autodata.GetIntervalsAdd_V2", call -> items(intervals(call, "Additional")));
		v4("Autodata.GetOpGroups_V2", call -> items(operations(call)));
		v4("Autodata.GetTextGroups_V1", call -> items(rows(arr(autoData(call.string("Link")), "Operations"),
				g -> obj("OPREF OPTEXT", g.get(0), g.get(1)))));
		v4("Autodata.GetTechData_V2", call -> items(techData(call)));
		v4("DAT.GetFahrzeug_V1", call -> {
			List<JsonElement> criteria = new ArrayList<>();
			for (JsonElement k : arr(part(call, "Dat"), "Criteria"))
				criteria.add(obj("KritText", k));
			return items(criteria);
		});
		v4("DAT.GetSectionList_V1", call -> items(each(arr(part(call, "Dat"), "Sections"),
				sec -> obj("SectionId NormDescription", sec.get("SectionId"), sec.get("Bez")))));
		v4("DAT.GetSection_V1", call -> items(each(section(call), sec -> obj("ImageData", graphic("dat-" + str(sec, "SectionId"), DAT_WIDTH, DAT_HEIGHT)))));
		// outlines and text places are sent as fractions of the picture's size
		v4("DAT.GetImageTexts_V1", call -> items(rows(sectionRows(call), r -> {
			float[] c = labelPlace(r.get(4).getAsString());
			return obj("Text ImageTextX ImageTextY FontSize", r.get(1), c[0] / DAT_WIDTH, c[1] / DAT_HEIGHT, LABEL_SIZE);
		})));
		v4("DAT.GetSectionRows_V1", call -> items(rows(sectionRows(call), r -> obj("DvnGroup Text SectionId SecArtId IsGenArtAvailable Sens",
				r.get(0), r.get(1), integer(call, "SectionId"), r.get(2), !genArtsWithArticles(call, r.get(3)).isEmpty(), fractions(r.get(4).getAsString())))));
		legacy("DAT.GenArtKritBitsFromSecarts_V1", call -> obj("GenArtKritBit", array(datGenArts(call))));
		legacy("Eurotax.GetEurotaxCarInfo_V1", call -> obj("CarInfos", array(carInfo(call))));
		legacy("Eurotax.GetEurotaxCategories_V1", call -> obj("Categories", array(categories(call))));
		legacy("Eurotax.GetMmt_V1", call -> items(mmt(call)));
		legacy("Eurotax.GetGraphicsSub_V1", call -> obj("Graphics", array(graphicsSub(call))));
		legacy("Eurotax.GetSensMain_V1", call -> obj("Sensitivities", array(sensMain(call))));
		legacy("Eurotax.GetSensSub_V1", call -> obj("Sensitivities", array(sensSub(call))));
		legacy("Eurotax.GetOeNrPre_V1", call -> items(oeNumbers(call)));
		legacy("Eurotax.GetPicture_V1", call -> obj("Picture", graphic(call.string("SubPath"), ET_WIDTH, ET_HEIGHT)));
	}

	/** A part of the workshop data of the type sent, or null. */
	JsonObject part(Call call, String part)
	{
		JsonObject v = vehicle(integer(call, "KTypNr", 0));
		return v == null ? null : v.getAsJsonObject(part);
	}

	/** A generated picture (PNG, Base64) whose colour follows its name. */
	static String graphic(String name, int width, int height)
	{
		return Base64.getEncoder().encodeToString(Resources.png(String.valueOf(name).hashCode(), width, height));
	}

	/** The generic articles of the list that have articles for the type sent. */
	List<JsonElement> genArtsWithArticles(Call call, JsonElement genArts)
	{
		Set<Long> used = usedGenArts(articles((long) integer(call, "KTypNr", 0), null));
		List<JsonElement> result = new ArrayList<>();
		for (Long g : numbers(genArts))
			if (used.contains(g))
				result.add(obj("GENARTNR", g));
		return result;
	}

	// ---------- service data ----------

	List<JsonElement> serviceTypes(Call call)
	{
		JsonObject sd = part(call, "ServiceData");
		JsonObject t = type(integer(call, "KTypNr"));
		List<JsonElement> result = new ArrayList<>();
		if (sd == null)
			return result;
		JsonObject m = model(t.get("KModNr"));
		long von = num(t, "BjVon"), bis = num(t, "BjBis");
		result.add(obj("VTYPNR BEZ BAUJAHR HUBRAUM LEISTUNG MOTOR", sd.get("VTypNr"), fullName(t),
				String.format("%02d/%d - %s", von % 100, von / 100, bis == 0 ? "" : String.format("%02d/%d", bis % 100, bis / 100)),
				String.valueOf(num(t, "CcmTech")), String.valueOf(num(t, "Kw")), str(t, "MCode")));
		return result;
	}

	List<JsonElement> serviceSystems(Call call)
	{
		List<JsonElement> result = new ArrayList<>();
		for (JsonObject v : table("workshop", "Vehicles"))
			if (str(v.getAsJsonObject("ServiceData"), "VTypNr") != null && str(v.getAsJsonObject("ServiceData"), "VTypNr").equals(call.string("VTypNr")))
				for (JsonObject sys : list(arr(v.getAsJsonObject("ServiceData"), "Systems")))
					result.addAll(each(arr(sys, "Intervals"), i -> obj("INTERVALNR SYSTEMNR INTERVALSORTNR SYSTEMBEZ INTERVALBEZ",
							i.get("IntervalNr"), sys.get("SystemNr"), i.get("IntervalNr"), sys.get("Bez"), i.get("Bez"))));
		return result;
	}

	/** The service positions [nr, group nr, group, text, remark, generic articles] of a system and interval (or all). */
	List<JsonArray> positions(Call call, Integer systemNr, Integer intervalNr)
	{
		List<JsonArray> result = new ArrayList<>();
		for (JsonObject sys : list(arr(part(call, "ServiceData"), "Systems")))
			for (JsonObject i : list(arr(sys, "Intervals")))
				if ((systemNr == null || systemNr == num(sys, "SystemNr")) && (intervalNr == null || intervalNr == num(i, "IntervalNr")))
					for (JsonElement p : arr(i, "Positions"))
						result.add(p.getAsJsonArray());
		return result;
	}

	List<JsonElement> positionGenArts(Call call)
	{
		for (JsonArray p : positions(call, null, null))
			if (p.get(0).getAsInt() == integer(call, "PosNr", -1))
				return genArtsWithArticles(call, p.get(5));
		return new ArrayList<>();
	}

	// ---------- repair times ----------

	List<JsonElement> repairTree(Call call)
	{
		JsonObject rt = part(call, "RepairTimes");
		return rows(arr(rt, "Nodes"), n -> {
			if (n.get(1).getAsInt() != integer(call, "PNodeId", 0))
				return null;
			// a node with works names the range of their numbers
			List<String> numbers = new ArrayList<>();
			for (JsonObject w : list(arr(rt, "Works")))
				if (num(w, "Node") == n.get(0).getAsInt())
					numbers.add(str(w, "AwNr"));
			numbers.sort(String::compareTo);
			return obj("NODEID BEZ AWNR", n.get(0), n.get(2), numbers.isEmpty() ? null
					: numbers.get(0) + (numbers.size() > 1 ? " - " + numbers.get(numbers.size() - 1) : ""));
		});
	}

	/** A work by its id: the type number times 100 plus its place among the type's works. */
	JsonObject work(Long id)
	{
		JsonArray works = arr(id == null ? null : part(id / 100, "RepairTimes"), "Works");
		int i = id == null ? -1 : (int) (id % 100) - 1;
		return i >= 0 && i < works.size() ? works.get(i).getAsJsonObject() : null;
	}

	JsonObject part(long kTypNr, String part)
	{
		JsonObject v = vehicle(kTypNr);
		return v == null ? null : v.getAsJsonObject(part);
	}

	List<JsonElement> works(Call call, Integer nodeId, Long genArtNr)
	{
		List<JsonElement> result = new ArrayList<>();
		long kTypNr = integer(call, "KTypNr", 0);
		List<JsonObject> works = list(arr(part(call, "RepairTimes"), "Works"));
		for (int i = 0; i < works.size(); i++)
		{
			JsonObject w = works.get(i);
			long id = kTypNr * 100 + i + 1;
			if ((nodeId == null || nodeId == num(w, "Node")) && (genArtNr == null || contains(w.get("GenArts"), genArtNr)))
				result.add(obj("AWNR INF KRIT AW HINNR VKNIDNR HASVBAW HASVORFOLGEAW SORTNR", w.get("AwNr"), w.get("Inf"), w.get("Krit"),
						dbl(w, "Aw"), has(w, "Hint") ? (int) id : null, id, has(w, "Includes") ? 1.0 : 0.0, has(w, "Follow") ? 1.0 : 0.0, i + 1));
		}
		return result;
	}

	List<JsonElement> workGenArts(Call call)
	{
		for (JsonObject w : list(arr(part(call, "RepairTimes"), "Works")))
			if (str(w, "AwNr").equals(call.string("AwNr")))
				return genArtsWithArticles(call, w.get("GenArts"));
		return new ArrayList<>();
	}

	// ---------- AutoData ----------

	/** The AutoData part of the vehicle with the given AutoData id or link. */
	JsonObject autoData(String id)
	{
		for (JsonObject v : table("workshop", "Vehicles"))
		{
			JsonObject ad = v.getAsJsonObject("AutoData");
			for (JsonElement l : arr(ad, "Links"))
				if (str(ad, "Mid").equals(id) || l.getAsJsonArray().get(2).getAsString().equals(id))
					return ad;
		}
		return null;
	}

	List<JsonElement> autoDataTypes(Call call)
	{
		JsonObject ad = part(call, "AutoData");
		JsonObject t = type(integer(call, "KTypNr"));
		List<JsonElement> result = new ArrayList<>();
		if (ad != null)
			result.add(obj("MID MANUNAME RANGEID BJVON BJBIS LTRS POWER ECODE TUN INFO", ad.get("Mid"), ad.get("Manufacturer"), ad.get("Range"),
					String.valueOf(num(t, "BjVon") / 100), has(t, "BjBis") ? String.valueOf(num(t, "BjBis") / 100) : "",
					String.valueOf(num(t, "CcmTech")), num(t, "Kw") + " kW", ad.get("Engine"),
					t.get("Bez"), t.get("KrStoffArt")));
		return result;
	}

	/** Intervals [seq, km, months, hours of work(, text)]. */
	List<JsonElement> intervals(Call call, String kind)
	{
		return rows(arr(autoData(call.string("Link")), kind), i -> obj("SEQ KMS MONTHS DISPSTR MILES SCHEDMONTHS SCHEDKMS TIMES ISCHECK",
				i.get(0), i.get(1), i.get(2), i.size() > 4 ? i.get(4) : null, Math.round(i.get(1).getAsInt() / 1.609), i.get(2), i.get(1),
				array(java.util.Collections.singletonList(obj("TIME BEZ SELECTED", i.get(3), "STD", true))), false));
	}

	List<JsonElement> operations(Call call)
	{
		JsonObject ad = autoData(call.string("Link"));
		List<Long> seqs = numbers(call.data.get("Seqs"));
		// the additional intervals are operations of their own
		if (integer(call, "Type", 0) == 1)
			return rows(arr(ad, "Additional"), a -> seqs.contains(a.get(0).getAsLong())
					? obj("OPREFGROUP OPREF OPTEXT", "Z", "Z" + a.get(0).getAsString(), a.get(4)) : null);
		List<JsonElement> result = new ArrayList<>();
		for (JsonElement g : arr(ad, "Operations"))
			result.addAll(rows(g.getAsJsonArray().get(2).getAsJsonArray(), op -> {
				boolean due = false;
				for (Long seq : numbers(op.get(3)))
					due |= seqs.contains(seq);
				return due ? obj("OPREFGROUP OPREF OPTEXT NOTEREF", g.getAsJsonArray().get(0), op.get(0), op.get(1),
						op.get(2).isJsonNull() ? null : obj("TXTX1", op.get(2))) : null;
			}));
		return result;
	}

	List<JsonElement> techData(Call call)
	{
		List<JsonElement> result = new ArrayList<>();
		JsonObject ad = autoData(call.string("Link"));
		if (ad != null)
			result.add(obj("SUBHEADER", rows(arr(ad, "Fluids"), h -> obj("SUBHEADERBEZ ITEM", h.get(0),
					rows(h.get(1).getAsJsonArray(), i -> obj("TEXTLEFT TEXTRIGHT ITEM", i.get(0), i.get(1), i.get(2)))))));
		return result;
	}

	// ---------- DAT ----------

	/** The size of a section picture; the data's outlines are drawn on it in pixels. */
	static final int DAT_WIDTH = 400, DAT_HEIGHT = 240;

	/** A polygon "x;y;x;y..." in pixels of a section picture as fractions of its size. */
	static String fractions(String polygon)
	{
		String[] p = polygon.split(";");
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < p.length; i++)
			result.append(i == 0 ? "" : ";").append(Float.parseFloat(p[i]) / (i % 2 == 0 ? DAT_WIDTH : DAT_HEIGHT));
		return result.toString();
	}

	JsonArray section(Call call)
	{
		JsonArray found = new JsonArray();
		for (JsonObject sec : list(arr(part(call, "Dat"), "Sections")))
			if (num(sec, "SectionId") == integer(call, "SectionId", -1))
				found.add(sec);
		return found;
	}

	/** The rows [group, text, part id, generic articles, outline] of the section sent. */
	JsonArray sectionRows(Call call)
	{
		JsonArray section = section(call);
		return section.size() == 0 ? section : arr(section.get(0).getAsJsonObject(), "Rows");
	}

	/**
	 * The labels' font size: the app draws a label 4.1 times that size in pixels of the picture (8.2 px on the 400 x 240
	 * picture), small enough for each label to fit its part's outline.
	 */
	static final float LABEL_SIZE = 2f;

	/**
	 * Where the label of a polygon "x;y;x;y..." starts (the app draws its text rightwards on this baseline): just inside
	 * its left edge, at mid-height.
	 */
	static float[] labelPlace(String polygon)
	{
		String[] p = polygon.split(";");
		float left = Float.MAX_VALUE, y = 0;
		for (int i = 0; i + 1 < p.length; i += 2)
		{
			left = Math.min(left, Float.parseFloat(p[i]));
			y += Float.parseFloat(p[i + 1]);
		}
		return new float[] { left + 4, y / Math.max(1, p.length / 2) + 3 };
	}

	List<JsonElement> datGenArts(Call call)
	{
		List<Long> wanted = numbers(call.data.get("secartIds"));
		List<JsonElement> result = new ArrayList<>();
		for (JsonObject sec : list(arr(part(call, "Dat"), "Sections")))
			for (JsonElement e : arr(sec, "Rows"))
			{
				JsonArray r = e.getAsJsonArray();
				if (wanted.contains(r.get(2).getAsLong()))
					for (JsonElement g : genArtsWithArticles(call, r.get(3)))
						result.add(obj("SecArtId GenArtNr KritBit KritBitText", r.get(2), g.getAsJsonObject().get("GENARTNR"), 0, r.get(1)));
			}
		return result;
	}

	// ---------- Eurotax ----------

	/** The Eurotax part of the vehicle with the group of graphics sent. */
	JsonObject eurotax(Call call)
	{
		for (JsonObject v : table("workshop", "Vehicles"))
			if (v.has("Eurotax") && str(v.getAsJsonObject("Eurotax"), "MmtGrpID").equals(call.string("MmtGrpID")))
				return v.getAsJsonObject("Eurotax");
		return null;
	}

	static String file(String kind, Object id)
	{
		return "eurotax/" + kind.toLowerCase() + "/" + id + ".png";
	}

	/** The sub graphics of the group's main graphics (of one main graphic, if given). */
	List<JsonObject> subs(Call call, Integer mainGraphic)
	{
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject g : list(arr(eurotax(call), "Graphics")))
			if (mainGraphic == null || mainGraphic == num(g, "Id"))
				for (JsonObject sub : list(arr(g, "Subs")))
				{
					JsonObject x = sub.deepCopy();
					x.add("Main", g);
					result.add(x);
				}
		return result;
	}

	List<JsonElement> carInfo(Call call)
	{
		JsonObject et = part(call, "Eurotax");
		JsonObject t = type(integer(call, "KTypNr"));
		List<JsonElement> result = new ArrayList<>();
		if (et == null)
			return result;
		JsonObject m = model(t.get("KModNr"));
		// one per variant of the type; the variants share the group of graphics
		for (JsonObject car : list(arr(et, "Cars")))
		{
			JsonObject info = obj("CarTypeID TypBez BjVon BjBis KW PS Tueren Zyl Ccm KrStoff AufbauArt Body Doors Manufacturer CarID KTypNr LKZ MmtGrpID",
					1, str(m, "Bez") + " " + str(t, "Bez"), str(t, "BjVon"), str(t, "BjBis"), str(t, "Kw"), str(t, "Ps"), car.get("Doors"),
					str(t, "Zyl"), str(t, "CcmTech"), t.get("KrStoffArt"), et.get("Body"), et.get("Body"), car.get("Doors"),
					str(manufacturer(m.get("KHerNr")), "Bez"), car.get("CarID"), t.get("KTypNr"), call.string("Lkz"), et.get("MmtGrpID"));
			for (JsonObject g : list(arr(et, "Graphics")))
			{
				info.add(str(g, "Kind") + "GraphicID", g.get("Id"));
				info.addProperty(str(g, "Kind") + "GraphicFile", file(str(g, "Kind"), str(g, "Id")));
			}
			result.add(info);
		}
		return result;
	}

	List<JsonElement> categories(Call call)
	{
		JsonObject et = part(call, "Eurotax");
		JsonObject t = type(integer(call, "KTypNr"));
		List<JsonElement> result = new ArrayList<>();
		// each variant described by the same categories; they tell the variants apart where their values differ
		for (JsonObject car : list(arr(et, "Cars")))
		{
			String[] rows = { "Karosserie", str(et, "Body"), "Türen", str(car, "Doors"), "Kraftstoff", str(t, "KrStoffArt"),
					"Leistung", num(t, "Kw") + " kW / " + num(t, "Ps") + " PS", "Hubraum", num(t, "CcmTech") + " ccm" };
			for (int i = 0; i < rows.length; i += 2)
				result.add(obj("CarID SortOrder CategoryNo CategoryDesc CategoryVal", car.get("CarID"), i / 2 + 1, i / 2 + 1, rows[i], rows[i + 1]));
		}
		return result;
	}

	List<JsonElement> mmt(Call call)
	{
		boolean images = bool(call, "IncludeImages");
		// one entry per part: where it is found, main graphic -> its area -> sub graphic -> the part's group there
		List<JsonElement> result = new ArrayList<>();
		for (JsonObject sub : subs(call, null))
		{
			JsonObject g = sub.getAsJsonObject("Main");
			String main = file(str(g, "Kind"), str(g, "Id")), file = file("sub", str(sub, "Id"));
			result.addAll(each(arr(sub, "Parts"), p -> obj("LinkDesc MainGraphicID MainDesc MainGraphicFile MainGraphic MainGraphicLink SubGraphicID SubDesc "
					+ "SubGraphicFile SubGraphic SubGraphicLink", str(g, "Bez") + " - " + str(sub, "Bez"), g.get("Id"), g.get("Bez"), main,
					images ? graphic(main, ET_WIDTH, ET_HEIGHT) : null, sub.get("Link"), sub.get("Id"), p.get("Bez"), file,
					images ? graphic(file, ET_WIDTH, ET_HEIGHT) : null, str(p, "Id"))));
		}
		return result;
	}

	List<JsonElement> graphicsSub(Call call)
	{
		boolean images = bool(call, "IncludeImages");
		// the sub graphics behind the area of the main graphic tapped
		return each(subs(call, integer(call, "MainGraphicID", -1)), sub -> {
			String f = file("sub", str(sub, "Id"));
			return call.string("GraphicLink") != null && !call.string("GraphicLink").equals(str(sub, "Link")) ? null : obj("GraphicID GraphicFileMid GraphicFile Graphic Desc", sub.get("Id"), f.replace(".png", "-mid.png"), f,
					images ? graphic(f, ET_WIDTH, ET_HEIGHT) : null, sub.get("Bez"));
		});
	}

	List<JsonElement> sensMain(Call call)
	{
		return each(subs(call, integer(call, "GraphicID", -1)), sub -> obj("MainSensID GraphicID GraphicLink Desc Sens LinkPosition",
				sub.get("Id"), integer(call, "GraphicID"), sub.get("Link"), sub.get("Bez"), outline(str(sub, "Area")), " "));
	}

	/** The Eurotax pictures' size; outlines are given in its pixels and sent as fractions of it. */
	static final int ET_WIDTH = 400, ET_HEIGHT = 300;

	static String outline(String area)
	{
		String[] p = area.split(";");
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < p.length; i++)
			result.append(i == 0 ? "" : ";").append(Float.parseFloat(p[i]) / (i % 2 == 0 ? ET_WIDTH : ET_HEIGHT));
		return result.toString();
	}

	List<JsonElement> sensSub(Call call)
	{
		List<JsonElement> result = new ArrayList<>();
		for (JsonObject sub : subs(call, null))
			if (num(sub, "Id") == integer(call, "GraphicID", -1))
				result.addAll(each(arr(sub, "Parts"), p -> obj("SubSensID GraphicID GraphicLink Sort Desc Sens OeNr OeNrPreCnt MakeCode KritBit LinkPosition Manufacturer GenArts",
						p.get("Id"), sub.get("Id"), sub.get("Link"), str(p, "Id"), p.get("Bez"), outline(str(p, "Area")), p.get("Oe"),
						String.valueOf(arr(p, "OePre").size()), maker(str(p, "Make")), 0, has(p, "Side") ? str(p, "Side") : " ", p.get("Make"),
						str(p, "GenArt"))));
		return result;
	}

	/** The OE numbers the number sent replaced (its predecessors), as the parts drawn with it list them. */
	List<JsonElement> oeNumbers(Call call)
	{
		List<JsonElement> result = new ArrayList<>();
		for (JsonObject v : table("workshop", "Vehicles"))
			for (JsonObject g : list(arr(v.getAsJsonObject("Eurotax"), "Graphics")))
				for (JsonObject sub : list(arr(g, "Subs")))
					for (JsonObject p : list(arr(sub, "Parts")))
						if (norm(str(p, "Oe")).equals(norm(call.string("OeNr"))))
							for (JsonElement pre : arr(p, "OePre"))
								result.add(obj("OeNr OeNrPreCnt Description Manufacturer", pre, 0, p.get("Bez"), p.get("Make")));
		return result;
	}
}
