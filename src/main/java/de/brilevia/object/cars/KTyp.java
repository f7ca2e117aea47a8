/*
 * Holds one record of nullable boxed fields and converts it between an Android Parcel, Gson-bound
 * JSON and an ordered map. The Parcel constructor reads the fields in exactly the sequence
 * writeToParcel writes them, and CREATOR passes that constructor to Android for unmarshalling.
 * fromJSON and fromJSONList bind the value under one top-level key of a JSON object, matching JSON
 * keys to field names letter for letter. toMap emits the non-null fields under those same names.
 */
package de.brilevia.object.cars;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is boxed, so a value missing from JSON stays null rather than becoming 0 or false,
 * and toMap can leave it out.
 */
public class KTyp implements Parcelable, Serializable
{
	public Integer	KTypNr;
	public Integer	KHerNr;
	public Integer	KModNr;
	public String	Bez;
	public String	FullBez;
	public Integer	BjVon;
	public Integer	BjBis;
	public Integer	CcmTech;
	public Double	CcmLiter;
	public Short	Kw;
	public Short	Ps;
	public Byte		Zyl;
	public String	MCode;
	public String	KrStoffArt;
	public Boolean	HasADAw;
	public Boolean	HasADInsp;
	public Boolean	HasADTechData;
	public Boolean	HasAwDocAw;
	public Boolean	HasHaynesTD;
	public Boolean	HasHaynesInsp;

	public String	KHerThumb;
	public String	KModImage;
	public String	KModThumb;
	public String	KTypImage;
	public String	KTypThumb;

	public Integer	SortNr;
	public Double	Prio;

	public KTyp()
	{

	}

	/**
	 * Reads the 27 fields in the order writeToParcel wrote them. Each cast expects the type at
	 * that position, so reordering or adding a field on one side only shifts every later read and
	 * can fail with ClassCastException.
	 */
	public KTyp(Parcel in)
	{
		KTypNr = (Integer) Utils.readFromParcel(in);
		KHerNr = (Integer) Utils.readFromParcel(in);
		KModNr = (Integer) Utils.readFromParcel(in);
		Bez = (String) Utils.readFromParcel(in);
		FullBez = (String) Utils.readFromParcel(in);
		BjVon = (Integer) Utils.readFromParcel(in);
		BjBis = (Integer) Utils.readFromParcel(in);
		CcmTech = (Integer) Utils.readFromParcel(in);
		CcmLiter = (Double) Utils.readFromParcel(in);
		Kw = (Short) Utils.readFromParcel(in);
		Ps = (Short) Utils.readFromParcel(in);
		Zyl = (Byte) Utils.readFromParcel(in);
		MCode = (String) Utils.readFromParcel(in);
		KrStoffArt = (String) Utils.readFromParcel(in);
		HasADAw = (Boolean) Utils.readFromParcel(in);
		HasADInsp = (Boolean) Utils.readFromParcel(in);
		HasADTechData = (Boolean) Utils.readFromParcel(in);
		HasAwDocAw = (Boolean) Utils.readFromParcel(in);
		HasHaynesTD = (Boolean) Utils.readFromParcel(in);
		HasHaynesInsp = (Boolean) Utils.readFromParcel(in);
		KHerThumb = (String) Utils.readFromParcel(in);
		KModImage = (String) Utils.readFromParcel(in);
		KModThumb = (String) Utils.readFromParcel(in);
		KTypImage = (String) Utils.readFromParcel(in);
		KTypThumb = (String) Utils.readFromParcel(in);
		SortNr = (Integer) Utils.readFromParcel(in);
		Prio = (Double) Utils.readFromParcel(in);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Ignores flags. This sequence is the contract the Parcel constructor reads back, so a new
	 * field goes at the same position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Utils.writeToParcel(dest, KTypNr);
		Utils.writeToParcel(dest, KHerNr);
		Utils.writeToParcel(dest, KModNr);
		Utils.writeToParcel(dest, Bez);
		Utils.writeToParcel(dest, FullBez);
		Utils.writeToParcel(dest, BjVon);
		Utils.writeToParcel(dest, BjBis);
		Utils.writeToParcel(dest, CcmTech);
		Utils.writeToParcel(dest, CcmLiter);
		Utils.writeToParcel(dest, Kw);
		Utils.writeToParcel(dest, Ps);
		Utils.writeToParcel(dest, Zyl);
		Utils.writeToParcel(dest, MCode);
		Utils.writeToParcel(dest, KrStoffArt);
		Utils.writeToParcel(dest, HasADAw);
		Utils.writeToParcel(dest, HasADInsp);
		Utils.writeToParcel(dest, HasADTechData);
		Utils.writeToParcel(dest, HasAwDocAw);
		Utils.writeToParcel(dest, HasHaynesTD);
		Utils.writeToParcel(dest, HasHaynesInsp);

		Utils.writeToParcel(dest, KHerThumb);
		Utils.writeToParcel(dest, KModImage);
		Utils.writeToParcel(dest, KModThumb);
		Utils.writeToParcel(dest, KTypImage);
		Utils.writeToParcel(dest, KTypThumb);

		Utils.writeToParcel(dest, SortNr);
		Utils.writeToParcel(dest, Prio);
	}

	/**
	 * Android finds this static field by the name CREATOR, and newArray returns an array whose
	 * slots are all null.
	 */
	public static final Creator<KTyp>	CREATOR	= new Creator<KTyp>()
												{
													@Override
													public KTyp createFromParcel(Parcel in)
													{
														return new KTyp(in);
													}

													@Override
													public KTyp[] newArray(int size)
													{
														return new KTyp[size];
													}
												};

	/**
	 * Returns null when the value under pszParentPath is JSON null. Example:
	 * {"d":{"KTypNr":7,"Bez":"A"}} with key "d" gives KTypNr 7, Bez "A" and every other field
	 * null.
	 */
	public static KTyp fromJSON(String pszJson, String pszParentPath)
	{
		KTyp oKTyp = null;

		JsonParser oParser = new JsonParser();
		// getAsJsonObject throws IllegalStateException when the root is an array or a primitive.
		JsonObject oJsonObj = oParser.parse(pszJson).getAsJsonObject();

		JsonElement oElement = oJsonObj.get(pszParentPath);
		if (!oElement.isJsonNull())
		{
			Gson oGsonBuilder = new GsonBuilder().create();
			// A default Gson has no naming policy, so a key binds only to the field of exactly
			// that name, case included, and unknown keys are ignored.
			oKTyp = oGsonBuilder.fromJson(oElement, KTyp.class);
		}

		return oKTyp;
	}

	/**
	 * Returns an empty mutable ArrayList, not null, when the value under the key is JSON null. An
	 * empty JSON array also yields an empty list.
	 */
	public static List<KTyp> fromJSONList(String pszJson, String pszParentPath)
	{
		List<KTyp> oKTypList = new ArrayList<KTyp>();

		JsonParser oParser = new JsonParser();
		JsonObject oJsonObj = oParser.parse(pszJson).getAsJsonObject();

		JsonElement oElement = oJsonObj.get(pszParentPath);
		if (!oElement.isJsonNull())
		{
			Gson oGsonBuilder = new GsonBuilder().create();
			// full dataset parser
			Type oType = new TypeToken<ArrayList<KTyp>>()
			{
			}.getType();
			// The anonymous TypeToken subclass keeps the element type that erasure would drop, so
			// Gson builds KTyp objects for the array entries.
			oKTypList = oGsonBuilder.fromJson(oElement, oType);
		}

		return oKTypList;
	}

	/**
	 * Only non-null fields are added, and the LinkedHashMap keeps declaration order. Example:
	 * KTypNr 5, Bez "X" and Prio 1.5, with the rest null, gives {KTypNr=5, Bez=X, Prio=1.5}.
	 */
	public Map<String, Object> toMap()
	{
		Map<String, Object> oMap = new LinkedHashMap<>();
		if (KTypNr != null) oMap.put("KTypNr", KTypNr);
		if (KHerNr != null) oMap.put("KHerNr", KHerNr);
		if (KModNr != null) oMap.put("KModNr", KModNr);
		if (Bez != null) oMap.put("Bez", Bez);
		if (FullBez != null) oMap.put("FullBez", FullBez);
		if (BjVon != null) oMap.put("BjVon", BjVon);
		if (BjBis != null) oMap.put("BjBis", BjBis);
		if (CcmTech != null) oMap.put("CcmTech", CcmTech);
		if (CcmLiter != null) oMap.put("CcmLiter", CcmLiter);
		if (Kw != null) oMap.put("Kw", Kw);
		if (Ps != null) oMap.put("Ps", Ps);
		if (Zyl != null) oMap.put("Zyl", Zyl);
		if (MCode != null) oMap.put("MCode", MCode);
		if (KrStoffArt != null) oMap.put("KrStoffArt", KrStoffArt);
		if (HasADAw != null) oMap.put("HasADAw", HasADAw);
		if (HasADInsp != null) oMap.put("HasADInsp", HasADInsp);
		if (HasADTechData != null) oMap.put("HasADTechData", HasADTechData);
		if (HasAwDocAw != null) oMap.put("HasAwDocAw", HasAwDocAw);
		if (HasHaynesTD != null) oMap.put("HasHaynesTD", HasHaynesTD);
		if (HasHaynesInsp != null) oMap.put("HasHaynesInsp", HasHaynesInsp);
		if (KHerThumb != null) oMap.put("KHerThumb", KHerThumb);
		if (KModImage != null) oMap.put("KModImage", KModImage);
		if (KModThumb != null) oMap.put("KModThumb", KModThumb);
		if (KTypImage != null) oMap.put("KTypImage", KTypImage);
		if (KTypThumb != null) oMap.put("KTypThumb", KTypThumb);
		if (SortNr != null) oMap.put("SortNr", SortNr);
		if (Prio != null) oMap.put("Prio", Prio);
		return oMap;
	}
}
