/*
 * Holds one page of KTyp results together with MaxCount and PageCount, and converts it from JSON,
 * through an Android Parcel and into a flat map. fromJSON can read either the whole JSON object or
 * the value under a key, while fromJSONList reads only under the key. Gson fills Items, MaxCount
 * and PageCount by those exact field names. Parcel reads and writes share the order Items,
 * MaxCount, PageCount.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.object.cars.KTyp;
import de.brilevia.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FindKTypBezOut implements Parcelable
{
	public List<KTyp> Items;
	public Integer 	  MaxCount;
	public Integer 	  PageCount;
	
	public FindKTypBezOut()
	{
	}
	
	public FindKTypBezOut(Parcel in) 
	{
		// KTyp.class is passed so the list elements can be rebuilt. The three reads must stay in
		// the order writeToParcel writes them.
		Items    		     = (List<KTyp>)   Utils.readFromParcel(in, KTyp.class);
		MaxCount		     = (Integer) 	  Utils.readFromParcel(in);
		PageCount		     = (Integer) 	  Utils.readFromParcel(in);
	}

	public static final Parcelable.Creator<FindKTypBezOut> CREATOR = new Parcelable.Creator<FindKTypBezOut>() 
    {
        public FindKTypBezOut createFromParcel(Parcel in) {
            return new FindKTypBezOut(in);
        }

        public FindKTypBezOut[] newArray(int size) {
            return new FindKTypBezOut[size];
        }
    };
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Utils.writeToParcel(dest, Items);		
		Utils.writeToParcel(dest, MaxCount);
		Utils.writeToParcel(dest, PageCount);		
	}
	
	
	public static FindKTypBezOut fromJSON(String json, String forKey)
	{
		FindKTypBezOut result = null;
		
		JsonObject jObj = new JsonParser().parse(json).getAsJsonObject();
		
		JsonElement data = jObj;

		// TextUtils.isEmpty is true for both null and "", and either makes Gson read the root
		// object itself. For example, a null forKey on {"MaxCount":5} gives MaxCount 5.
		if (!TextUtils.isEmpty(forKey))
		{
			data = jObj.get(forKey);
		}
		
		if (!data.isJsonNull())
		{
			Gson gson = new GsonBuilder().create();
			result = gson.fromJson(data, FindKTypBezOut.class);
		}
		
		return result;
	}

	public static List<FindKTypBezOut> fromJSONList(String json, String forKey)
	{
		JsonObject jObj = new JsonParser().parse(json).getAsJsonObject();
		
		JsonElement data = jObj.get(forKey);

		// The TypeToken keeps the element type so Gson creates FindKTypBezOut objects. A JSON null
		// under the key returns the empty list created on the next line.
		Type listType = new TypeToken<ArrayList<FindKTypBezOut>>() {}.getType();
		ArrayList<FindKTypBezOut> result = new ArrayList<FindKTypBezOut>();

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

		// The Items list goes into the map as the same reference, not a copy, and null fields are
		// skipped, so an empty object gives an empty map.
		if (Items                   != null) result.put("Items"         ,Items);
		if (MaxCount                != null) result.put("MaxCount"      ,MaxCount);
		if (PageCount               != null) result.put("PageCount"     ,PageCount);
		
		return result;
	}
	
}
