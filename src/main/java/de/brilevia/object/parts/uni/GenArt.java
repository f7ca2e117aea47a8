/*
 * Holds one generic article record with its count, supplier, filter group, name, query value and
 * checked state. It converts the record between three forms: an Android Parcel, JSON read through
 * Gson, and an ordered key/value map. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The static JSON helpers build instances from a named field of a JSON
 * object.
 */
package de.brilevia.object.parts.uni;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GenArt implements Parcelable, Serializable {
    public Long GenArtNr;
    public String GenArtBez;
    public Integer ArticleCount;
    public Einspeiser Einspeiser;
    public String Group;
    public String Name;
    public String QueryParameter;
    public Boolean Checked;

	/**
	 * Android uses this public static CREATOR to rebuild GenArt objects and arrays from a parcel.
	 */
	public static final Parcelable.Creator<GenArt> CREATOR = new Parcelable.Creator<GenArt>()
	{

		@Override
		public GenArt createFromParcel(Parcel parcel)
		{
			return new GenArt(parcel);
		}

		@Override
		public GenArt[] newArray(int size)
		{
			return new GenArt[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The eight fields are written in a fixed order, and the Parcel constructor reads them
		// back in the same order, so adding, removing or moving a field must be done in both
		// places.
		Utils.writeToParcel(dest,GenArtNr);
		Utils.writeToParcel(dest,GenArtBez);
		Utils.writeToParcel(dest,ArticleCount);
		Utils.writeToParcel(dest,Einspeiser);
		Utils.writeToParcel(dest,Group);
		Utils.writeToParcel(dest,Name);
		Utils.writeToParcel(dest,QueryParameter);
		Utils.writeToParcel(dest,Checked);
	}

	public GenArt() {

	}

	public GenArt(Parcel parcel) {
		GenArtNr = (Long) Utils.readFromParcel(parcel);
		GenArtBez = (String) Utils.readFromParcel(parcel);
		ArticleCount = (Integer) Utils.readFromParcel(parcel);
		// Einspeiser is read with its class passed in, unlike the boxed values and strings around
		// it.
		Einspeiser = (Einspeiser) Utils.readFromParcel(parcel, Einspeiser.class);
		Group = (String) Utils.readFromParcel(parcel);
		Name = (String) Utils.readFromParcel(parcel);
		QueryParameter = (String) Utils.readFromParcel(parcel);
		Checked = (Boolean) Utils.readFromParcel(parcel);
	}

	/**
	 * Parses json as an object and deserialises the value under fieldName. The field must be
	 * present, and an explicit JSON null there returns null.
	 */
	public static GenArt fromJSON(String json, String fieldName){
        JsonParser parser=new JsonParser();
        JsonElement data = parser.parse(json)
                .getAsJsonObject().get(fieldName);
        if(!data.isJsonNull())
        {
            Gson g = new GsonBuilder().create();
            return g.fromJson(data, GenArt.class);
        }
        return null;
    }

    public static List<GenArt> fromJSONList(String json, String fieldName){
        JsonParser parser=new JsonParser();
        JsonElement data = parser.parse(json)
                .getAsJsonObject().get(fieldName);
        // A JSON null under fieldName yields a new empty list rather than null.
        List<GenArt> resultObject =  (!data.isJsonNull()) ? (new GsonBuilder().create()).fromJson(data, new TypeToken<ArrayList<GenArt>>() { }.getType()): new ArrayList<GenArt>();
        return resultObject;
    }

	/**
	 * Only non-null fields are added, and LinkedHashMap keeps them in declaration order;
	 * Einspeiser is nested as its own map.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		if(GenArtNr!=null){
			map.put("GenArtNr", GenArtNr);
		}
		if(GenArtBez!=null){
			map.put("GenArtBez", GenArtBez);
		}
		if(ArticleCount!=null){
			map.put("ArticleCount", ArticleCount);
		}
		if(Einspeiser!=null){
			map.put("Einspeiser", Einspeiser.toMap());
		}
		if(Group!=null){
			map.put("Group", Group);
		}
		if(Name!=null){
			map.put("Name", Name);
		}
		if(QueryParameter!=null){
			map.put("QueryParameter", QueryParameter);
		}
		if(Checked!=null){
			map.put("Checked", Checked);
		}
		return map;
	}
}
