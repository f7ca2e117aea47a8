/*
 * Holds one record that Gson parses from JSON and that is passed between Android components as a
 * Parcelable, with its sixteen public fields written and read in one fixed order. Two lazily built
 * caches derive lists from the raw fields: chassis ids from the semicolon-separated Aufbauart, and
 * years from the range given by BjVon and BjBis. containsChassis and containsYear query these
 * caches. The static getYears and getChassis use the same caches to cross-filter a collection,
 * listing the years of records that have a given chassis or the chassis of records that cover a
 * given year.
 */
package de.brilevia.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.core.F;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KMod implements Parcelable, Serializable
{
		public Short FzgTyp;
		public Integer BjBis;
		public Integer BjVon;
		public String Bez;
		public Integer KHerNr;
		public Integer KModNr;
		public Short SortNr;
		public Integer Prio;
		public String KHerThumb;
		public String KModImage;
		public String KModThumb;
		public Boolean ExistKModImage;
		public String Aufbauart;
		public Integer OKModNr;
		public String OKModBez;
		public Integer OKModSortNr;
		
		/**
		 * Both caches are filled on first access and never reset; neither is parceled, so a copy
		 * rebuilt from a Parcel recomputes them.
		 */
		List<Integer> chassisIds;
		List<Integer> years;
		
		public KMod()
		{
				
		}
		
		/**
		 * Read order and types must match writeToParcel exactly, since each cast assumes the value
		 * written at that position.
		 */
		public KMod(Parcel in) 
		{
				FzgTyp = (Short)Utils.readFromParcel(in);
				BjBis = (Integer)Utils.readFromParcel(in);
				BjVon = (Integer)Utils.readFromParcel(in);
				Bez = (String)Utils.readFromParcel(in);
				KHerNr = (Integer)Utils.readFromParcel(in);
				KModNr = (Integer)Utils.readFromParcel(in);
				SortNr = (Short)Utils.readFromParcel(in);
				Prio = (Integer)Utils.readFromParcel(in);
				KHerThumb = (String)Utils.readFromParcel(in);
				KModImage = (String)Utils.readFromParcel(in);
				KModThumb = (String)Utils.readFromParcel(in);
				ExistKModImage = (Boolean)Utils.readFromParcel(in);
				Aufbauart = (String)Utils.readFromParcel(in);
				OKModNr = (Integer)Utils.readFromParcel(in);
				OKModBez = (String)Utils.readFromParcel(in);
				OKModSortNr = (Integer)Utils.readFromParcel(in);
		}

		@Override
		public int describeContents() 
		{
				return 0;
		}
		
		public boolean containsChassis(Integer id)
		{
				getChassisIds();
				
				return chassisIds != null && chassisIds.contains(id);
		}
		
		public List<Integer> getChassisIds()
		{				
				// A null Aufbauart ends with an empty list; otherwise "3;5" yields [3, 5]. Unlike
				// the KHer version, each piece is added exactly as F.toInteger returns it, with no
				// null check.
				if(chassisIds == null && Aufbauart != null)
				{
						chassisIds = new ArrayList<Integer>();
						
						String chass = Aufbauart.trim();
						
						if(!chass.equals(""))
						{
								String[] ids = chass.split(";");
								
								for(String id : ids)
								{
										chassisIds.add(F.toInteger(id));
								}
						}
				}
				
				if(chassisIds == null)
						chassisIds = new ArrayList<Integer>();
				
				return chassisIds;
		}
		
		public boolean containsYear(Integer year)
		{
				getYears();
				
				return years != null && years.contains(year);
		}
		
		public List<Integer> getYears()
		{
				// Computed once, so later edits to BjVon or BjBis do not change the cached list.
				if(years == null)
				{
						Set<Integer> yrs = new HashSet<Integer>();
						
						Integer from = BjVon;
						Integer to = BjBis;
						
						// Integer division drops the last two digits: 199807 becomes 1998 and
						// 200512 becomes 2005, so the loop below yields 1998 through 2005.
						if(from != null)
								from = from / 100;
						
						if(to != null)
								to = to / 100;
						
						// If the start is greater than the end, the loop adds nothing and the list
						// stays empty.
						if(from != null && to != null)
						{
								for(int i=from; i<=to;i++)
								{
										yrs.add(i);
								}
						}
						else if(from != null)
						{
								// A range with no end runs through the current calendar year, so
								// the result depends on when it is first computed.
								int thisYear = Calendar.getInstance().get(Calendar.YEAR);
								
								for(int i=from; i<=thisYear;i++)
								{
										yrs.add(i);
								}
						}
						else if(to != null)
						{
								// With only an end value the list holds just that one year; with
								// neither value it stays empty.
								yrs.add(to);
						}
						
						years = new ArrayList<Integer>(yrs);
						
						// Sorted ascending, because the HashSet gives no order.
						Collections.sort(years);
				}
				
				return years;
		}
		
		/**
		 * Liefert alle Jahre als Liste zurück. Wenn ein Fahrgestell angegeben ist, dann werden dieses berücksichtigt
		 * @param models die Modelle
		 * @param chassisId optionales Fahrgestell
		 * @return Liste der Jahre
		 */
		public static List<Integer> getYears(Collection<KMod> models, Integer chassisId)
		{
				// Takes the union over the matching records, and a null chassisId skips the
				// filter. The result has no duplicates but, unlike the per-record list, is not
				// sorted.
				Set<Integer> yrs = new HashSet<Integer>();
			
				if(models != null)
				{
						for(KMod model : models)
						{
								if(chassisId == null || model.containsChassis(chassisId))
										yrs.addAll(model.getYears());
						}
				}
				
				return new ArrayList<Integer>(yrs);
		}
		
		public static List<Integer> getChassis(Collection<KMod> models, Integer year)
		{
				// Mirrors getYears: a null year collects every record's chassis ids, otherwise
				// only those of records whose year list contains it; duplicates are removed and
				// the order is undefined.
				Set<Integer> chassis = new HashSet<Integer>();

				if(models != null)
				{
						for(KMod model : models)
						{
								if(year == null || model.containsYear(year))
										chassis.addAll(model.getChassisIds());
						}
				}
				
				return new ArrayList<Integer>(chassis);
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) 
		{
				// This field order is the wire format that the Parcel constructor reads back.
				Utils.writeToParcel(out, FzgTyp);
				Utils.writeToParcel(out, BjBis);
				Utils.writeToParcel(out, BjVon);
				Utils.writeToParcel(out, Bez);
				Utils.writeToParcel(out, KHerNr);
				Utils.writeToParcel(out, KModNr);
				Utils.writeToParcel(out, SortNr);
				Utils.writeToParcel(out, Prio);
				Utils.writeToParcel(out, KHerThumb);
				Utils.writeToParcel(out, KModImage);
				Utils.writeToParcel(out, KModThumb);
				Utils.writeToParcel(out, ExistKModImage);
				Utils.writeToParcel(out, Aufbauart);
				Utils.writeToParcel(out, OKModNr);
				Utils.writeToParcel(out, OKModBez);
				Utils.writeToParcel(out, OKModSortNr);
		}
		
		public static final Parcelable.Creator<KMod> CREATOR = new Parcelable.Creator<KMod>() 
		{
				public KMod createFromParcel(Parcel in) 
				{
						return new KMod(in);
				}
				
				public KMod[] newArray(int size) 
				{
						return new KMod[size];
				}
		};
		
		/**
		 * KMod ist im json serialisiert, deserialisiere dieses Objekt zu einem Object
		 * @param json JSON als String
		 * @return KMod-Objekt
		 */
		public static KMod fromJSON(String json, String name)
		{			
				// A JSON null member gives null here, while fromJSONList returns an empty list in
				// the same case.
				JsonElement jsonElem = new JsonParser().parse(json).getAsJsonObject().get(name);
				KMod item = null;
				
				if(!jsonElem.isJsonNull())
				{
						Gson gson = new GsonBuilder().create();
			
						item = gson.fromJson(jsonElem, KMod.class);
				}
				
				return item;
		}
		
		/**
		 * KMod ist im json serialisiert, deserialisiere dieses Objekt zu einer Liste
		 * @param json JSON als String
		 * @return Liste von KMod-Objekten
		 */
		public static List<KMod> fromJSONList(String json, String name)
		{
				JsonElement jsonElem = new JsonParser().parse(json).getAsJsonObject().get(name);
				List<KMod> items = new ArrayList<KMod>();
				
				if(!jsonElem.isJsonNull())
				{
						Gson gson = new GsonBuilder().create();
						Type KModType = new TypeToken<ArrayList<KMod>>(){}.getType();
						
						items = gson.fromJson(jsonElem, KModType);
				}
				
				return items;
		}
		
		public Map<String, Object> toMap()
		{
				// Keys follow declaration order, and null fields are omitted.
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				
				if(FzgTyp != null)
					map.put("FzgTyp", FzgTyp);
				
				if(BjBis != null)
					map.put("BjBis", BjBis);
				
				if(BjVon != null)
					map.put("BjVon", BjVon);
				
				if(Bez != null)
					map.put("Bez", Bez);
				
				if(KHerNr != null)
					map.put("KHerNr", KHerNr);
				
				if(KModNr != null)
					map.put("KModNr", KModNr);
				
				if(SortNr != null)
					map.put("SortNr", SortNr);
				
				if(Prio != null)
					map.put("Prio", Prio);
				
				if(KHerThumb != null)
					map.put("KHerThumb", KHerThumb);
				
				if(KModImage != null)
					map.put("KModImage", KModImage);
				
				if(KModThumb != null)
					map.put("KModThumb", KModThumb);
				
				if(ExistKModImage != null)
					map.put("ExistKModImage", ExistKModImage);
				
				if(Aufbauart != null)
					map.put("Aufbauart", Aufbauart);
				
				if(OKModNr != null)
					map.put("OKModNr", OKModNr);
				
				if(OKModBez != null)
					map.put("OKModBez", OKModBez);
				
				if(OKModSortNr != null)
					map.put("OKModSortNr", OKModSortNr);
				
				return map;
		}
		
		/**
		 * A null record yields null instead of throwing.
		 */
		public static String getThumb(KMod model)
		{
				if(model != null)
						return model.KModThumb;
				return null;
		}
		
		public static String getKherThumb(KMod model)
		{
				if(model != null)
						return model.KHerThumb;
				return null;
		}
}
