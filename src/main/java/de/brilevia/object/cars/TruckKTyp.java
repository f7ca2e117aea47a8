/*
 * Holds one record of nullable boxed fields with upper-case names and converts it between an
 * Android Parcel, Gson-bound JSON and an ordered map. writeToParcel and the Parcel constructor
 * share one field sequence, and CREATOR hands that constructor to Android. The JSON readers bind
 * the value under one top-level key of a JSON object, so its keys must be upper-case to match.
 * toMap writes the non-null fields under those same upper-case names.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Parcelable but not Serializable.
 */
public class TruckKTyp implements Parcelable
{
	public Integer	BJBIS;
	public Integer	BJVON;
	/**
	 * HASAW is a Double, so a JSON value with a fraction binds here, whereas a fractional number
	 * for an Integer or Short field makes Gson throw.
	 */
	public Double	HASAW;
	public Integer	KHERNR;
	public Integer	KTYPNR;
	public String	 	BEZ;
	public Integer	CCMTECH;
	public Integer	KMODNR;
	public Integer	SORTNR;
	public Integer	KWVON;
	public Integer	KWBIS;
	public Integer	PSVON;
	public Integer	PSBIS;
	public String		MCODE;
	public Float	TONNAGE;
	public Short	ACHSKONFIG;
	public Short	BAUART;
	public Short	MOTART;
	public String	 	FULLBEZ;
	
	public TruckKTyp()
	{
		
	}

	/**
	 * Reads the 19 fields in writeToParcel's order, with BJBIS before BJVON. A mismatch shifts
	 * later values and can fail on the casts.
	 */
	public TruckKTyp(Parcel in) 
	{
		BJBIS = (Integer) Utils.readFromParcel(in);
		BJVON = (Integer) Utils.readFromParcel(in);
		HASAW = (Double) Utils.readFromParcel(in);
		KHERNR = (Integer) Utils.readFromParcel(in);
		KTYPNR = (Integer) Utils.readFromParcel(in);
		BEZ = (String) Utils.readFromParcel(in);
		CCMTECH= (Integer) Utils.readFromParcel(in);
		KMODNR = (Integer) Utils.readFromParcel(in);
		SORTNR = (Integer) Utils.readFromParcel(in);
		KWVON = (Integer) Utils.readFromParcel(in);
		KWBIS= (Integer) Utils.readFromParcel(in);
		PSVON = (Integer) Utils.readFromParcel(in);
		PSBIS = (Integer) Utils.readFromParcel(in);
		MCODE = (String) Utils.readFromParcel(in);
		TONNAGE = (Float) Utils.readFromParcel(in);
		ACHSKONFIG = (Short) Utils.readFromParcel(in);
		BAUART= (Short) Utils.readFromParcel(in);
		MOTART = (Short) Utils.readFromParcel(in);
		FULLBEZ = (String) Utils.readFromParcel(in);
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
		Utils.writeToParcel(dest, BJBIS);	
		Utils.writeToParcel(dest, BJVON);	
		Utils.writeToParcel(dest, HASAW);	
		Utils.writeToParcel(dest, KHERNR);	
		Utils.writeToParcel(dest, KTYPNR);	
		Utils.writeToParcel(dest, BEZ);	
		Utils.writeToParcel(dest, CCMTECH);	
		Utils.writeToParcel(dest, KMODNR);	
		Utils.writeToParcel(dest, SORTNR);	
		Utils.writeToParcel(dest, KWVON);	
		Utils.writeToParcel(dest, KWBIS);	
		Utils.writeToParcel(dest, PSVON);	
		Utils.writeToParcel(dest, PSBIS);	
		Utils.writeToParcel(dest, MCODE);	
		Utils.writeToParcel(dest, TONNAGE);	
		Utils.writeToParcel(dest, ACHSKONFIG);	
		Utils.writeToParcel(dest, BAUART);	
		Utils.writeToParcel(dest, MOTART);	
		Utils.writeToParcel(dest, FULLBEZ);	
	}

	
	
	/**
	 * Android looks up this static field by the name CREATOR, and newArray returns an array of
	 * null slots.
	 */
	public static final Creator<TruckKTyp> CREATOR = new Creator<TruckKTyp>()
	{
		@Override
		public TruckKTyp createFromParcel(Parcel in)
		{
			return new TruckKTyp(in);
		}

		@Override
		public TruckKTyp[] newArray(int size)
		{
			return new TruckKTyp[size];
		}
	};

	
	 /**
	  * Returns null when the value under pszParentPath is JSON null, and getAsJsonObject throws
	  * IllegalStateException when the root is not an object. Example:
	  * {"t":{"KTYPNR":3,"TONNAGE":7.5}} with key "t" sets KTYPNR 3 and TONNAGE 7.5, while a
	  * lower-case "ktypnr" key would be ignored.
	  */
	 public static TruckKTyp fromJSON(String pszJson, String pszParentPath) {
	    	
	    	TruckKTyp oTruckKTyp= null;

	        JsonParser oParser = new JsonParser();
	        JsonObject oJsonObj = oParser.parse(pszJson).getAsJsonObject();

	        JsonElement oElement = oJsonObj.get(pszParentPath);
	        if (!oElement.isJsonNull()) {
	            Gson oGsonBuilder = new GsonBuilder().create();
	            oTruckKTyp = oGsonBuilder.fromJson(oElement, TruckKTyp.class);
	        }
	        
	        return oTruckKTyp;
	    }
	 
	 /**
	  * Returns an empty mutable ArrayList, not null, when the value under the key is JSON null.
	  */
	 public static List<TruckKTyp> fromJSONList(String pszJson, String pszParentPath) {
	        List<TruckKTyp> oKTypList = new ArrayList<TruckKTyp>();

	        JsonParser oParser = new JsonParser();
	        JsonObject oJsonObj = oParser.parse(pszJson).getAsJsonObject();

	        JsonElement oElement = oJsonObj.get(pszParentPath);
	        if (!oElement.isJsonNull()) {
	            Gson oGsonBuilder = new GsonBuilder().create();
	            // full dataset parser
	            Type oType = new TypeToken<ArrayList<TruckKTyp>>() {
	            }.getType();
	            // The TypeToken keeps the TruckKTyp element type past erasure, so each array entry
	            // becomes a TruckKTyp rather than a map.
	            oKTypList = oGsonBuilder.fromJson(oElement, oType);
	        }

	        return oKTypList;
	    }
	 
	 
	 /**
	  * Adds only the non-null fields, in declaration order, under their upper-case names. Example:
	  * BEZ "L" and PSVON 150, with the rest null, gives {BEZ=L, PSVON=150}.
	  */
	 public Map<String, Object> toMap()
	 {
		 Map<String, Object> oMap = new LinkedHashMap<>();
		 if(BJBIS != null)oMap.put("BJBIS",BJBIS);
		 if(BJVON != null)oMap.put("BJVON",BJVON);
		 if(HASAW != null)oMap.put("HASAW",HASAW);
		 if(KHERNR != null)oMap.put("KHERNR",KHERNR);
		 if(KTYPNR != null)oMap.put("KTYPNR",KTYPNR);
		 if(BEZ != null)oMap.put("BEZ",BEZ);
		 if(CCMTECH != null)oMap.put("CCMTECH",CCMTECH);
		 if(KMODNR != null)oMap.put("KMODNR",KMODNR);
		 if(SORTNR != null)oMap.put("SORTNR",SORTNR);
		 if(KWVON != null)oMap.put("KWVON",KWVON);
		 if(KWBIS != null)oMap.put("KWBIS",KWBIS);
		 if(PSVON != null)oMap.put("PSVON",PSVON);
		 if(PSBIS != null)oMap.put("PSBIS",PSBIS);
		 if(MCODE != null)oMap.put("MCODE",MCODE);
		 if(TONNAGE != null)oMap.put("TONNAGE",TONNAGE);
		 if(ACHSKONFIG != null)oMap.put("ACHSKONFIG",ACHSKONFIG);
		 if(BAUART != null)oMap.put("BAUART",BAUART);
		 if(MOTART != null)oMap.put("MOTART",MOTART);
		 if(FULLBEZ != null)oMap.put("FULLBEZ",FULLBEZ);
		 return oMap;
	 }
}
