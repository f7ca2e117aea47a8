/*
 * Holds one KTypNr with a set of nullable Boolean flags and converts it between an Android Parcel,
 * Gson-bound JSON and an ordered map. The Parcel constructor and writeToParcel share one fixed
 * field sequence, and CREATOR hands the constructor to Android. The JSON readers bind the value
 * under one top-level key of a JSON object by exact field name. toMap writes the non-null fields
 * under the same names.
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
 * The flags are Boolean rather than boolean, so each can be true, false or null, and toMap omits
 * the null ones.
 */
public class KTypData implements Parcelable, Serializable
{
	public Integer				KTypNr;
	public Boolean				HasAutoDataRepairTimes;
	public Boolean				HasAutoDataServiceData;
	public Boolean				HasAutoDataTechData;
	public Boolean				HasAwDocRepairTimes;
	public Boolean				HasHaynesProServiceData;
	public Boolean				HasHaynesProTechData;
	public Boolean				HasEurotaxGpi;
	public Boolean				HasDatGpi;
	public Boolean				HasTemotGpi;
	public Boolean				HasTopGenArts;
	public Boolean				HasDriveRightTires;

	public KTypData()
	{

	}

	/**
	 * Reads KTypNr and then the eleven flags in writeToParcel's order. A mismatch shifts later
	 * reads and can fail on the casts.
	 */
	public KTypData(Parcel in)
	{
		KTypNr = (Integer) Utils.readFromParcel(in);
		HasAutoDataRepairTimes = (Boolean) Utils.readFromParcel(in);
		HasAutoDataServiceData = (Boolean) Utils.readFromParcel(in);
		HasAutoDataTechData = (Boolean) Utils.readFromParcel(in);
		HasAwDocRepairTimes = (Boolean) Utils.readFromParcel(in);
		HasHaynesProServiceData = (Boolean) Utils.readFromParcel(in);
		HasHaynesProTechData = (Boolean) Utils.readFromParcel(in);
		HasEurotaxGpi = (Boolean) Utils.readFromParcel(in);
		HasDatGpi = (Boolean) Utils.readFromParcel(in);
		HasTemotGpi = (Boolean) Utils.readFromParcel(in);
		HasTopGenArts = (Boolean) Utils.readFromParcel(in);
		HasDriveRightTires = (Boolean) Utils.readFromParcel(in);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Ignores flags. Keep this sequence identical to the Parcel constructor's.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Utils.writeToParcel(dest, KTypNr);
		Utils.writeToParcel(dest, HasAutoDataRepairTimes);
		Utils.writeToParcel(dest, HasAutoDataServiceData);
		Utils.writeToParcel(dest, HasAutoDataTechData);
		Utils.writeToParcel(dest, HasAwDocRepairTimes);
		Utils.writeToParcel(dest, HasHaynesProServiceData);
		Utils.writeToParcel(dest, HasHaynesProTechData);

		Utils.writeToParcel(dest, HasEurotaxGpi);
		Utils.writeToParcel(dest, HasDatGpi);
		Utils.writeToParcel(dest, HasTemotGpi);
		Utils.writeToParcel(dest, HasTopGenArts);
		Utils.writeToParcel(dest, HasDriveRightTires);
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild KTypData from a parcel.
	 */
	public static final Creator<KTypData>	CREATOR	= new Creator<KTypData>()
													{
														@Override
														public KTypData createFromParcel(Parcel in)
														{
															return new KTypData(in);
														}

														@Override
														public KTypData[] newArray(int size)
														{
															return new KTypData[size];
														}
													};

	/**
	 * getAsJsonObject throws IllegalStateException when the root is not an object, and the method
	 * returns null when the value under pszParentPath is JSON null. Otherwise a default Gson binds
	 * keys to fields by exact, case-sensitive name and ignores unknown keys.
	 */
	public static KTypData fromJSON(String pszJson, String pszParentPath)
	{
		KTypData oKTypData = null;

		JsonParser oParser = new JsonParser();
		JsonObject oJsonObj = oParser.parse(pszJson).getAsJsonObject();

		JsonElement oElement = oJsonObj.get(pszParentPath);
		if (!oElement.isJsonNull())
		{
			Gson oGsonBuilder = new GsonBuilder().create();
			oKTypData = oGsonBuilder.fromJson(oElement, KTypData.class);
		}

		return oKTypData;
	}

	/**
	 * Returns an empty mutable list, not null, when the value under the key is JSON null.
	 */
	public static List<KTypData> fromJSONList(String pszJson, String pszParentPath)
	{
		List<KTypData> oKTypDataList = new ArrayList<KTypData>();

		JsonParser oParser = new JsonParser();
		JsonObject oJsonObj = oParser.parse(pszJson).getAsJsonObject();

		JsonElement oElement = oJsonObj.get(pszParentPath);
		if (!oElement.isJsonNull())
		{
			Gson oGsonBuilder = new GsonBuilder().create();
			// full dataset parser
			Type oType = new TypeToken<ArrayList<KTypData>>()
			{
			}.getType();
			// The TypeToken above keeps the ArrayList<KTypData> element type past erasure, so Gson
			// creates KTypData entries rather than maps.
			oKTypDataList = oGsonBuilder.fromJson(oElement, oType);
		}

		return oKTypDataList;
	}

	/**
	 * Example: KTypNr 12 and HasDatGpi false, with all else null, gives {KTypNr=12,
	 * HasDatGpi=false}. A false flag is kept because only null is skipped.
	 */
	public Map<String, Object> toMap()
	{
		Map<String, Object> oMap = new LinkedHashMap<String, Object>();
		if (KTypNr != null) oMap.put("KTypNr", KTypNr);
		if (HasAutoDataRepairTimes != null) oMap.put("HasAutoDataRepairTimes", HasAutoDataRepairTimes);
		if (HasAutoDataServiceData != null) oMap.put("HasAutoDataServiceData", HasAutoDataServiceData);
		if (HasAutoDataTechData != null) oMap.put("HasAutoDataTechData", HasAutoDataTechData);
		if (HasAwDocRepairTimes != null) oMap.put("HasAwDocRepairTimes", HasAwDocRepairTimes);
		if (HasHaynesProServiceData != null) oMap.put("HasHaynesProServiceData", HasHaynesProServiceData);
		if (HasHaynesProTechData != null) oMap.put("HasHaynesProTechData", HasHaynesProTechData);
		if (HasEurotaxGpi != null) oMap.put("HasEurotaxGpi", HasEurotaxGpi);
		if (HasDatGpi != null) oMap.put("HasDatGpi", HasDatGpi);
		if (HasTemotGpi != null) oMap.put("HasTemotGpi", HasTemotGpi);
		if (HasTopGenArts != null) oMap.put("HasTopGenArts", HasTopGenArts);
		if (HasDriveRightTires != null) oMap.put("HasDriveRightTires", HasDriveRightTires);
		return oMap;
	}

}
