package catalogservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import catalogservice.CatalogService.Call;

/** Vehicle catalogs (cars, vans, trucks, bikes): manufacturers, models, types, searches, details. */
final class VehicleFunctions extends Functions
{
	VehicleFunctions(CatalogService s)
	{
		super(s);
	}

	void register()
	{
		for (final String cat : new String[] { "Cars", "Lcv", "Trucks", "Bikes" })
		{
			String v = cat.equals("Bikes") ? "_V1" : "_V2";
			v4(cat + ".GetKHer" + v, call -> items(manufacturers(call, models(cat, null, null))));
			v4(cat + ".GetKMod" + v, call -> items(models(call, models(cat, integer(call, "KHerNr"), null))));
			// the vehicles an article (or the part list it is) fits
			v4(cat + ".GetArtKMod" + v, call -> items(models(call, models(cat, integer(call, "KHerNr"), types(null, null, vehicleTypes(number(call, "ArtNr")))))));
			v4(cat + ".GetArtKModStckl" + v, call -> items(models(call, models(cat, integer(call, "KHerNr"), types(null, null, vehicleTypes(number(call, "PArtNr")))))));
			v4(cat + ".GetArtKHer_V1", call -> items(manufacturers(call, models(cat, null, types(null, null, vehicleTypes(number(call, "ArtNr")))))));
			v4(cat + ".GetArtKHerStckl_V1", call -> items(manufacturers(call, models(cat, null, types(null, null, vehicleTypes(number(call, "PArtNr")))))));
		}
		for (final String cat : new String[] { "Cars", "Bikes" })
		{
			String v = cat.equals("Bikes") ? "_V1" : "_V2";
			// cars and vans are both asked through the cars functions; types are found by their model
			v4(cat + ".GetKTyp" + v, call -> items(each(types(integer(call, "KModNr"), integer(call, "Bjj"), null), t -> carType(call, t))));
			v4(cat + ".GetArtKTyp" + v, call -> items(each(types(integer(call, "KModNr"), null, vehicleTypes(number(call, "ArtNr"))), t -> carType(call, t))));
			v4(cat + ".GetArtKTypStckl_V2", call -> items(each(types(integer(call, "KModNr"), null, vehicleTypes(number(call, "PArtNr"))), t -> carType(call, t))));
			v4(cat + ".FindKTypBez_V1", call -> findTypes(call, cat));
			v4(cat + ".GetKTypDetail_V2", call -> items(details(call)));
			legacy(cat + ".ExistKTypData_V1", call -> items(existData(call)));
			legacy(cat + ".FindKHerBez_V1", call -> items(each(manufacturers(call, models(cat, null, null)), h -> call.string("Query") != null
					&& !call.string("Query").trim().isEmpty() && str(h, "Bez").toLowerCase().contains(call.string("Query").trim().toLowerCase()) ? h : null)));
			legacy(cat + ".GetKTypRef" + v, call -> items(each(types(null, null, null), t -> inCatalog(cat, t) && keyNumber(t, call.string("RegNr")) ? carType(call, t) : null)));
			legacy(cat + ".GetKTypTecdoc" + v, call -> items(each(types(null, null, null), t -> inCatalog(cat, t) && str(t, "KTypNr").equals(call.string("KTypNr"))
					? carType(call, t) : null)));
		}
		v4("Trucks.GetKTyp_V1", call -> items(each(types(integer(call, "KModNr"), null, null), this::truckType)));
		v4("Trucks.GetArtKTyp_V1", call -> items(each(types(integer(call, "KModNr"), null, vehicleTypes(number(call, "ArtNr"))), this::truckType)));
		v4("Trucks.GetArtKTypStckl_V1", call -> items(each(types(integer(call, "KModNr"), null, vehicleTypes(number(call, "PArtNr"))), this::truckType)));
		v4("Trucks.GetNTypDetail_V1", call -> items(truckDetails(call)));
		v4("Cars.GetAufbauartKHer_V1", call -> items(chassis(call)));
	}

	// ---------- lookups ----------

	/** The models of a catalog, of one manufacturer (or all), that have one of the types (or all). */
	List<JsonObject> models(String catalog, Integer kHerNr, List<JsonObject> types)
	{
		Set<Long> withTypes = new TreeSet<>();
		for (JsonObject t : types == null ? new ArrayList<JsonObject>() : types)
			withTypes.add(num(t, "KModNr"));
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject m : where("vehicles", "Models", "Catalog", catalog))
			if ((kHerNr == null || kHerNr == num(m, "KHerNr")) && (types == null || withTypes.contains(num(m, "KModNr"))))
				result.add(m);
		return result;
	}

	/** The types of a model (or all), built in the given year (yyyy, or any), out of the given ids (or all). */
	List<JsonObject> types(Integer kModNr, Integer year, Set<Long> ids)
	{
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject t : table("vehicles", "Types"))
			if ((kModNr == null || kModNr == num(t, "KModNr")) && (ids == null || ids.contains(num(t, "KTypNr")))
					&& (year == null || year <= 0 || num(t, "BjVon") / 100 <= year && (!has(t, "BjBis") || num(t, "BjBis") / 100 >= year)))
				result.add(t);
		return result;
	}

	/** Whether the type belongs to the catalog (the cars' functions also serve the vans). */
	boolean inCatalog(String catalog, JsonObject type)
	{
		String c = str(model(type.get("KModNr")), "Catalog");
		return catalog.equals(c) || catalog.equals("Cars") && "Lcv".equals(c);
	}

	/** Whether one of the type's key numbers starts with the number asked for (separators left out). */
	static boolean keyNumber(JsonObject t, String query)
	{
		for (JsonElement k : arr(t, "KeyNumbers"))
			if (!norm(query).isEmpty() && norm(k.getAsString()).startsWith(norm(query)))
				return true;
		return false;
	}

	// ---------- answers ----------

	List<JsonElement> manufacturers(Call call, List<JsonObject> models)
	{
		return each(table("vehicles", "Manufacturers"), h -> {
			// a manufacturer belongs to a catalog by its models there; its chassis are those of the models
			Set<String> chassis = new TreeSet<>();
			for (JsonObject m : models)
				if (num(m, "KHerNr") == num(h, "KHerNr"))
					chassis.add(str(m, "Chassis"));
			return chassis.isEmpty() ? null : obj("Bez KHerNr KHkz Prio KHerThumb ExistKHerImage Aufbauart", h.get("Bez"), h.get("KHerNr"), h.get("KHkz"),
					h.get("Prio"), picture(call, "kher", h.get("KHerNr")), true, String.join(";", chassis));
		});
	}

	List<JsonElement> models(Call call, List<JsonObject> models)
	{
		return each(models, m -> {
			JsonArray series = arr(m, "Series");
			return obj("FzgTyp BjBis BjVon Bez KHerNr KModNr SortNr Prio KHerThumb KModImage KModThumb ExistKModImage Aufbauart OKModNr OKModBez OKModSortNr",
					has(m, "FzgTyp") ? m.get("FzgTyp") : "Trucks".equals(str(m, "Catalog")) ? 2 : 1, m.get("BjBis"), m.get("BjVon"), m.get("Bez"),
					m.get("KHerNr"), m.get("KModNr"), models.indexOf(m) + 1, manufacturer(m.get("KHerNr")).get("Prio"), picture(call, "kher", m.get("KHerNr")),
					picture(call, "kmod", m.get("KModNr")), picture(call, "kmod-thumb", m.get("KModNr")), true, m.get("Chassis"),
					series.size() > 0 ? series.get(0) : null, series.size() > 0 ? series.get(1) : null, series.size() > 0 ? series.get(0) : null);
		});
	}

	/** A type in the cars' shape (KTyp_V2 and the legacy KTyp share it). */
	JsonObject carType(Call call, JsonObject t)
	{
		JsonObject m = model(t.get("KModNr"));
		JsonObject w = vehicle(num(t, "KTypNr"));
		return obj("Bez BjBis BjVon CcmLiter CcmTech FullBez HasADAw HasADInsp HasADTechData HasAwDocAw HasHaynesInsp HasHaynesTD KHerNr KHerThumb "
				+ "KModImage KModNr KModThumb KTypImage KTypNr KTypThumb KrStoffArt Kw MCode Prio Ps SortNr Zyl", t.get("Bez"), t.get("BjBis"),
				t.get("BjVon"), Math.round(num(t, "CcmTech") / 100.0) / 10.0, t.get("CcmTech"), fullName(t), has(w, "RepairTimes"), has(w, "AutoData"),
				has(w, "AutoData"), has(w, "RepairTimes"), has(w, "ServiceData"), has(w, "ServiceData"), m.get("KHerNr"), picture(call, "kher", m.get("KHerNr")),
				picture(call, "kmod", m.get("KModNr")), t.get("KModNr"), picture(call, "kmod-thumb", m.get("KModNr")), picture(call, "ktyp", t.get("KTypNr")),
				t.get("KTypNr"), picture(call, "ktyp-thumb", t.get("KTypNr")), t.get("KrStoffArt"), t.get("Kw"), t.get("MCode"),
				manufacturer(m.get("KHerNr")).get("Prio"), t.get("Ps"), t.get("BjVon"), t.get("Zyl"));
	}

	JsonObject truckType(JsonObject t)
	{
		JsonObject m = model(t.get("KModNr"));
		return obj("BJBIS BJVON HASAW KHERNR KTYPNR BEZ CCMTECH KMODNR SORTNR KWVON KWBIS PSVON PSBIS MCODE TONNAGE ACHSKONFIG BAUART MOTART FULLBEZ",
				t.get("BjBis"), t.get("BjVon"), has(vehicle(num(t, "KTypNr")), "RepairTimes") ? 1 : 0, m.get("KHerNr"), t.get("KTypNr"), t.get("Bez"),
				t.get("CcmTech"), t.get("KModNr"), t.get("BjVon"), t.get("Kw"), t.get("Kw"), t.get("Ps"), t.get("Ps"), t.get("MCode"), t.get("Tonnage"),
				arr(t, "Axles").size() > 0 ? arr(t, "Axles").get(0) : null, m.get("Chassis"), "Diesel".equals(str(t, "KrStoffArt")) ? 1 : 2, fullName(t));
	}

	Object findTypes(Call call, String catalog)
	{
		// words of the query must all occur in "manufacturer model type engine"; KHerFltr limits to one manufacturer
		String query = call.string("Query") == null ? "" : call.string("Query").toLowerCase();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject t : types(null, null, null))
		{
			boolean all = inCatalog(catalog, t) && (call.string("KHerFltr") == null || str(model(t.get("KModNr")), "KHerNr").equals(call.string("KHerFltr")));
			for (String word : query.split("\\s+"))
				all &= (fullName(t) + " " + str(t, "MCode")).toLowerCase().contains(word);
			if (all)
				found.add(t);
		}
		// the type search pages from 0
		Integer size = integer(call, "PageSize");
		return obj("Items PageCount MaxCount", each(page(found, integer(call, "PageIndex", 0) + 1, size), t -> carType(call, t)),
				pageCount(found.size(), size), found.size());
	}

	List<JsonElement> existData(Call call)
	{
		List<JsonElement> result = new ArrayList<>();
		for (Long id : numbers(call.data.get("KTypIDs")))
		{
			JsonObject w = vehicle(id);
			// a workshop module's data counts only for a user who holds the module
			boolean autoData = has(w, "AutoData") && holds(call, "ShowAutodataStandardPKW");
			if (type(id) != null)
				result.add(obj("KTypNr HasAutoDataRepairTimes HasAutoDataServiceData HasAutoDataTechData HasAwDocRepairTimes HasHaynesProServiceData "
						+ "HasHaynesProTechData HasEurotaxGpi HasDatGpi HasTemotGpi HasTopGenArts HasDriveRightTires", id, autoData, autoData, autoData,
						has(w, "RepairTimes") && holds(call, "ShowAw"), has(w, "ServiceData"), has(w, "ServiceData"),
						has(w, "Eurotax") && holds(call, "GrafischeTeilesucheEurotax"), has(w, "Dat") && holds(call, "GrafischeTeilesucheDAT"), false,
						!topGenArts(id).isEmpty(), false));
		}
		return result;
	}

	/** Whether the session's user holds the module today (in its full or its demo period). */
	static boolean holds(Call call, String module)
	{
		JsonObject m = call.session.user.getAsJsonObject("Modules").getAsJsonObject(module);
		JsonArray full = arr(m, "Full"), demo = arr(m, "Demo");
		return full.size() == 2 && current(full.get(0), full.get(1)) || demo.size() == 2 && current(demo.get(0), demo.get(1));
	}

	static String keyNumbers(JsonObject t)
	{
		List<String> keys = new ArrayList<>();
		for (JsonElement k : arr(t, "KeyNumbers"))
			keys.add(k.getAsString());
		return String.join(", ", keys);
	}

	String chassisName(JsonObject model)
	{
		return str(find("vehicles", "Chassis", "ID", model.get("Chassis")), "Bez");
	}

	List<JsonElement> details(Call call)
	{
		JsonObject t = type(integer(call, "KTypNr"));
		List<JsonElement> result = new ArrayList<>();
		if (t == null)
			return result;
		JsonObject m = model(t.get("KModNr"));
		boolean diesel = "Diesel".equals(str(t, "KrStoffArt")), bike = "Bikes".equals(str(m, "Catalog"));
		result.add(obj("MCODE CCMSTEUER SPANNUNG ABS ASR MOTART FZGART ANTRART BREMSART BREMSSYS KRSTOFFART KATART AUFBAUART GETRART TANKINHALT TUEREN REGNR CCMTECH",
				t.get("MCode"), str(t, "CcmTech"), "12", num(t, "BjVon") >= 200400 ? "mit ABS" : "ohne ABS", num(t, "Kw") >= 100 ? "mit ASR" : "ohne ASR",
				diesel ? "Dieselmotor" : "Ottomotor", bike ? "Motorrad" : "Lcv".equals(str(m, "Catalog")) ? "Transporter" : "PKW",
				bike ? "Kette/Kardan" : "Frontantrieb", "Scheibenbremse", "hydraulisch", t.get("KrStoffArt"), diesel ? "Oxidationskatalysator" : "geregelter Katalysator",
				chassisName(m), "Schaltgetriebe", bike ? "20" : "55", bike ? "0" : "5", keyNumbers(t), str(t, "CcmTech")));
		return result;
	}

	List<JsonElement> truckDetails(Call call)
	{
		JsonObject t = type(integer(call, "KTypNr"));
		List<JsonElement> result = new ArrayList<>();
		if (t == null)
			return result;
		JsonArray axles = arr(t, "Axles");
		result.add(obj("BjVon BjBis KwVon KwBis PsVon PsBis CcmTech Tonnage AchsKonfig Bauart MotArt Bez AchsKonfigBez BauartBez MotArtBez RegNr",
				t.get("BjVon"), t.get("BjBis"), t.get("Kw"), t.get("Kw"), t.get("Ps"), t.get("Ps"), t.get("CcmTech"), t.get("Tonnage"),
				axles.size() > 0 ? axles.get(0) : null, model(t.get("KModNr")).get("Chassis"), 1, t.get("Bez"), axles.size() > 1 ? axles.get(1) : null,
				chassisName(model(t.get("KModNr"))), str(t, "KrStoffArt") + "motor", keyNumbers(t)));
		return result;
	}

	List<JsonElement> chassis(Call call)
	{
		// the chassis the cars' models have, by name
		Set<String> used = new TreeSet<>();
		for (JsonObject m : models("Cars", null, null))
			used.add(str(m, "Chassis"));
		List<JsonObject> all = table("vehicles", "Chassis");
		all.sort(Comparator.comparing(c -> str(c, "Bez")));
		return each(all, c -> used.contains(str(c, "ID")) ? obj("ID Bez Thumb", c.get("ID"), c.get("Bez"), picture(call, "chassis", c.get("ID"))) : null);
	}
}
