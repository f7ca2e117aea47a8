/*
 * Holds a generic part number with its description, carried through Android Parcels and Java
 * serialization. It can be decoded with Gson from one named member of a JSON object, either as a
 * single object or as a list, and flattened into a map of its set fields. The Parcel constructor
 * must read the two fields in the order writeToParcel writes them, number first.
 */
package de.brilevia.modules.erp.repository.data;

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

public class GenericPart implements Parcelable, Serializable
{
    public Long     GenericPartNr;
    public String   Description;

    public GenericPart()
    {
    }

    public GenericPart(Long genericPartNr, String description)
    {
        GenericPartNr = genericPartNr;
        Description = description;
    }

    /**
     * Reads in the same order writeToParcel writes. Swapping the two would put the description
     * into the number field.
     */
    public GenericPart(Parcel in)
    {
        this.GenericPartNr = Utils.readFromParcel(in);
        this.Description = Utils.readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Utils.writeToParcel(dest, this.GenericPartNr);
        Utils.writeToParcel(dest, this.Description);
    }

    public static final Creator<GenericPart> CREATOR = new Creator<GenericPart>() {
        public GenericPart createFromParcel(Parcel source) {
            return new GenericPart(source);
        }

        public GenericPart[] newArray(int size) {
            return new GenericPart[size];
        }
    };

    public static GenericPart fromJSON(String json, String field)
    {
        // Parses the whole text as a JSON object and picks the named member. A JSON null there
        // gives a null result.
        JsonElement je = (new JsonParser()).parse(json).getAsJsonObject().get(field);

        if(!je.isJsonNull())
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            GenericPart state = gson.fromJson(je, GenericPart.class);
            return  state;
        }
        else
            return null;
    }

    /**
     * Gives an empty list for a JSON null member and the Gson-decoded list otherwise. The
     * TypeToken keeps GenericPart as the element type.
     */
    public static List<GenericPart> fromJSONList(String json, String field)
    {
        JsonElement je = (new JsonParser()).parse(json).getAsJsonObject().get(field);

        List<GenericPart>  list = new ArrayList<>();

        if(!je.isJsonNull())
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();

            ArrayList<GenericPart> stateList = gson.fromJson(je, new TypeToken<ArrayList<GenericPart>>()
            {
            }.getType());

            list = stateList;
        }

        return list;
    }

    /**
     * Only non-null fields are added, number before description, because the map keeps insertion
     * order. A part with neither set gives an empty map.
     */
    public Map<String, Object> toMap()
    {
        Map<String, Object> map = new LinkedHashMap<>();
        if(GenericPartNr != null) map.put("GenericPartNr", GenericPartNr);
        if(Description != null) map.put("Description", Description);
        return map;
    }
}
