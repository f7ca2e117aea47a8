/*
 * Holds one record that Gson parses from JSON, with the public field names serving as both the
 * JSON keys and the keys of toMap. Instances are passed between Android components as Parcelables,
 * with the seven public fields written and read in one fixed order. The semicolon-separated
 * Aufbauart string is parsed lazily into a cached list of integer ids, which containsChassis and
 * the static getChassis read. fromJson groups an "Items" array by Prio, while fromJSON and
 * fromJSONList read one named member of a top-level object.
 */
package de.brilevia.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.core.F;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KHer implements Parcelable, Serializable
{
		public String Bez;
		public Integer KHerNr;
		public String KHkz;
		public Integer Prio;
		public String KHerThumb;
		public Boolean ExistKHerImage;
		public String Aufbauart;
		
		/**
		 * Cache filled by getChassisIds on first use; it is not written to the Parcel, so a copy
		 * rebuilt from a Parcel parses Aufbauart again.
		 */
		List<Integer> chassisIds;
		
		public KHer()
		{
				
		}
		
		/**
		 * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering
		 * a field means changing both methods together, or values land in the wrong fields.
		 */
		public KHer(Parcel in) 
		{
				Bez = (String)Utils.readFromParcel(in);
				KHerNr = (Integer)Utils.readFromParcel(in);
				KHkz = (String)Utils.readFromParcel(in);
				Prio = (Integer)Utils.readFromParcel(in);
				KHerThumb = (String)Utils.readFromParcel(in);
				ExistKHerImage = (Boolean)Utils.readFromParcel(in);
				Aufbauart = (String)Utils.readFromParcel(in);
		}

		@Override
		public int describeContents() 
		{
				return 0;
		}
		
		public boolean containsChassis(Integer id)
		{
				// Called only for its side effect of filling chassisIds, which is never null
				// afterwards.
				getChassisIds();
				
				return chassisIds != null && chassisIds.contains(id);
		}
		
		public List<Integer> getChassisIds()
		{				
				// Parsing happens only once: after the first call chassisIds is non-null, so later
				// changes to Aufbauart are not picked up, even when the first call saw a null
				// Aufbauart.
				if(chassisIds == null && Aufbauart != null)
				{
						chassisIds = new ArrayList<Integer>();
						
						String chass = Aufbauart.trim();
						
						if(!chass.equals(""))
						{
								// Only the whole string is trimmed, and each piece goes to
								// F.toInteger as split, so "12;7" yields [12, 7].
								String[] ids = chass.split(";");
								
								for(String id : ids)
								{
										Integer chassId = F.toInteger(id);
										
										// Pieces for which F.toInteger returns null are dropped,
										// so the list holds only non-null ids.
										if(chassId != null)
												chassisIds.add(chassId);
								}
						}
				}
				
				// A null Aufbauart gives an empty list, so callers never receive null.
				if(chassisIds == null)
						chassisIds = new ArrayList<Integer>();
				
				return chassisIds;
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) 
		{
				Utils.writeToParcel(out, Bez);
				Utils.writeToParcel(out, KHerNr);
				Utils.writeToParcel(out, KHkz);
				Utils.writeToParcel(out, Prio);
				Utils.writeToParcel(out, KHerThumb);
				Utils.writeToParcel(out, ExistKHerImage);
				Utils.writeToParcel(out, Aufbauart);
		}
		
		public static final Parcelable.Creator<KHer> CREATOR = new Parcelable.Creator<KHer>() 
		{
				public KHer createFromParcel(Parcel in) 
				{
						return new KHer(in);
				}
				
				public KHer[] newArray(int size) 
				{
						return new KHer[size];
				}
		};
		
		/**
		 * KHer ist im json serialisiert, deserialisiere dieses Objekt zu einem Object
		 * @param json JSON als String
		 * @return KHer-Objekt
		 */
		public static KHer fromJSON(String json, String name)
		{			
				// A JSON null value under the named key makes the method return null.
				JsonElement jsonElem = new JsonParser().parse(json).getAsJsonObject().get(name);
				KHer item = null;
				
				if(!jsonElem.isJsonNull())
				{
						Gson gson = new GsonBuilder().create();
			
						item = gson.fromJson(jsonElem, KHer.class);
				}
				
				return item;
		}
		
		/**
		 * KHer ist im json serialisiert, deserialisiere dieses Objekt zu einer Liste
		 * @param json JSON als String
		 * @return Liste von KHer-Objekten
		 */
		public static List<KHer> fromJSONList(String json, String name)
		{
				JsonElement jsonElem = new JsonParser().parse(json).getAsJsonObject().get(name);
				List<KHer> items = new ArrayList<KHer>();
				
				if(!jsonElem.isJsonNull())
				{
						Gson gson = new GsonBuilder().create();
						Type KHerType = new TypeToken<ArrayList<KHer>>(){}.getType();
						
						items = gson.fromJson(jsonElem, KHerType);
				}
				
				return items;
		}
		
		public Map<String, Object> toMap()
		{
				// Keys follow field order, and null fields are left out rather than mapped to
				// null.
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				
				if(Bez != null)
					map.put("Bez", Bez);
				
				if(KHerNr != null)
					map.put("KHerNr", KHerNr);
				
				if(KHkz != null)
					map.put("KHkz", KHkz);
				
				if(Prio != null)
					map.put("Prio", Prio);
				
				if(KHerThumb != null)
					map.put("KHerThumb", KHerThumb);
				
				if(ExistKHerImage != null)
					map.put("ExistKHerImage", ExistKHerImage);
				
				if(Aufbauart != null)
					map.put("Aufbauart", Aufbauart);
				
				return map;
		}
		
		/** Liefert die im JSON-Format gespeicherten KHers, gruppiert nach Prio */
		public static LinkedHashMap<Integer, ArrayList<KHer>> fromJson(String json) throws JsonParseException
		{
				// Expects a top-level object with an "Items" array; a JSON null there gives an
				// empty map.
				JsonElement jsonElem = new JsonParser().parse(json).getAsJsonObject().get("Items");
				
				LinkedHashMap<Integer, ArrayList<KHer>> companies = new LinkedHashMap<Integer, ArrayList<KHer>>();
				
				if (!jsonElem.isJsonNull()) 
				{					
						JsonArray models = jsonElem.getAsJsonArray();

						for(int i=0; i<models.size(); i++)
						{
								KHer company = (new Gson()).fromJson(models.get(i), KHer.class);
																
								// Groups keep the order in which each Prio first appears, and
								// items keep array order within a group, so Prio values 1, 2, 1
								// give {1=[first, third], 2=[second]}. A null Prio becomes its own
								// null key.
								if(!companies.containsKey(company.getPRIO()))
										companies.put(company.getPRIO(), new ArrayList<KHer>());									
								
								companies.get(company.getPRIO()).add(company);									
						}				

				
				}
						
				return companies;

		}
		
		public Integer getPRIO()			{ return Prio; }
		public String getBEZ()				{ return Bez; }	
		public int getKHERNR()				{ return KHerNr; }	
		public String getKHKZ()				{ return KHkz; }	
		public String getKHerThumb()		{ return KHerThumb; }		
		
		/** Liefert alle Fahrgestelle zurück, die in den KHers enntalten sind. */
		public static List<Integer> getChassis(List<KHer> models)
		{
				// The HashSet drops ids shared by several records, so the list has no duplicates
				// but no defined order; a null list gives an empty result.
				Set<Integer> chassis = new HashSet<Integer>();
				
				if(models != null)
				{
						for(KHer model : models)
						{
								chassis.addAll(model.getChassisIds());
						}
				}
				
				return new ArrayList<Integer>(chassis);
		}
		
		public static Integer getNr(KHer model)
		{
				if(model != null)
						return model.KHerNr;
				return null;
		}
		
		public static String getThumb(KHer model)
		{
				if(model != null)
						return model.KHerThumb;
				return null;
		}
		
		public static String getBez(KHer model)
		{
				if(model != null)
						return model.Bez;
				return null;
		}
}
