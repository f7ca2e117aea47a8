/*
 * Holds one record with ID, Bez and Thumb and moves it between JSON, an Android Parcel and a flat
 * map. fromJSON and fromJSONList take a JSON object string, pick the value under a given key, and
 * let Gson fill the public fields by their exact names. writeToParcel and the Parcel constructor
 * pass the three fields in one fixed order, and toMap gives an ordered map of only the fields that
 * are set.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.data;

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

public class AufbauartKHer implements Parcelable
{
	public Integer  ID;
	public String 	Bez;
	public String 	Thumb;
	
	
	/**
	 * Gson builds instances through this no-argument constructor when fromJSON or fromJSONList
	 * deserializes.
	 */
	public AufbauartKHer()
	{

	}

	/**
	 * Reads ID, Bez and Thumb in the same order writeToParcel writes them. A Parcel is read in
	 * sequence, so changing one order without the other puts values into the wrong fields.
	 */
	public AufbauartKHer(Parcel in) 
	{
		ID					     = (Integer) Utils.readFromParcel(in);
		Bez 					 = (String)	 Utils.readFromParcel(in);
		Thumb					 = (String)	 Utils.readFromParcel(in);
	}
	
    /**
     * Android looks up this static field, named exactly CREATOR, to rebuild objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<AufbauartKHer> CREATOR = new Parcelable.Creator<AufbauartKHer>() 
    {
        public AufbauartKHer createFromParcel(Parcel in) 
        {
            return new AufbauartKHer(in);
        }

        public AufbauartKHer[] newArray(int size) {
            return new AufbauartKHer[size];
        }
    };	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Utils.writeToParcel(dest, ID);		
		Utils.writeToParcel(dest, Bez);
		Utils.writeToParcel(dest, Thumb);		
	}
	
	
	public static AufbauartKHer fromJSON(String json, String forKey)
	{
		AufbauartKHer result = null;
		
		JsonObject jObj = new JsonParser().parse(json).getAsJsonObject();
		
		JsonElement data = jObj.get(forKey);

		// A JSON null under the key leaves result null, whereas fromJSONList returns an empty list
		// in that case.
		if (!data.isJsonNull())
		{
			Gson gson = new GsonBuilder().create();
			result = gson.fromJson(data, AufbauartKHer.class);
		}
		
		return result;
	}
	
	public static List<AufbauartKHer> fromJSONList(String json, String forKey)
	{
		JsonObject jObj = new JsonParser().parse(json).getAsJsonObject();
		
		JsonElement data = jObj.get(forKey);

		// The anonymous TypeToken subclass keeps the generic element type, so Gson creates
		// AufbauartKHer objects rather than generic maps.
		Type listType = new TypeToken<ArrayList<AufbauartKHer>>() {}.getType();
		ArrayList<AufbauartKHer> result = new ArrayList<AufbauartKHer>();

		if (!data.isJsonNull())
		{
			Gson gson = new GsonBuilder().create();
			result = gson.fromJson(data, listType);
		}

		return result;
	}
	
	public Map<String, Object> toMap() 
	{
		Map<String, Object> result = new LinkedHashMap<String, Object>();

		// Null fields are left out and LinkedHashMap keeps insertion order, so an object with only
		// ID and Thumb set gives the keys "ID" then "Thumb".
		if (ID          != null) result.put("ID"          ,ID);
		if (Bez         != null) result.put("Bez"         ,Bez);
		if (Thumb       != null) result.put("Thumb"       ,Thumb);
		
		return result;
	}
	
	

}
