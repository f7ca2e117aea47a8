/*
 * Holds an availability state (description, icon URL and a status enum) that can travel through
 * Android Parcels and Java serialization. It can be decoded with Gson from one named member of a
 * JSON object, alone or as a list, and flattened into a map of its set fields. The Parcel
 * constructor must read the three fields in the same order that writeToParcel writes them.
 */
package de.brilevia.modules.erp.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.enums.erp.EErpAvailabilityStatus;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AvailState implements Parcelable, Serializable
{
    public String                   AvailDescription;
    public String                   AvailIconUrl;
    public EErpAvailabilityStatus   Availstate;

    public AvailState()
    {
    }

    /**
     * Reads the values in the exact order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    public AvailState(Parcel in)
    {
        this.AvailDescription = Utils.readFromParcel(in);
        this.AvailIconUrl = Utils.readFromParcel(in);
        this.Availstate = Utils.readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Utils.writeToParcel(dest, this.AvailDescription);
        Utils.writeToParcel(dest, this.AvailIconUrl);
        Utils.writeToParcel(dest, this.Availstate);
    }

    public static final Creator<AvailState> CREATOR = new Creator<AvailState>() {
        public AvailState createFromParcel(Parcel source) {
            return new AvailState(source);
        }

        public AvailState[] newArray(int size) {
            return new AvailState[size];
        }
    };

    public static AvailState fromJSON(String json, String field)
    {
        // Parses the whole text as a JSON object and takes the named member. If that member holds
        // JSON null, the method returns null instead of an object.
        JsonElement je = (new JsonParser()).parse(json).getAsJsonObject().get(field);

        if (!je.isJsonNull())
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            AvailState state = gson.fromJson(je, AvailState.class);
            return state;
        }
        else
            return null;
    }

    /**
     * Returns an empty list when the member is JSON null and the Gson-decoded list otherwise.
     */
    public static List<AvailState> fromJSONList(String json, String field)
    {
        JsonElement je = (new JsonParser()).parse(json).getAsJsonObject().get(field);

        List<AvailState> list = new ArrayList<>();

        if (!je.isJsonNull())
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();

            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // AvailState elements instead of plain maps.
            ArrayList<AvailState> stateList = gson.fromJson(je, new TypeToken<ArrayList<AvailState>>()
            {
            }.getType());

            list = stateList;
        }

        return list;
    }

    /**
     * Puts only the non-null fields, in declaration order because the map is a LinkedHashMap.
     * Availstate is stored as the enum object, not as its name. A state with no fields set gives
     * an empty map.
     */
    public Map<String, Object> toMap()
    {
        Map<String, Object> map = new LinkedHashMap<>();
        if (AvailDescription != null) map.put("AvailDescription", AvailDescription);
        if (AvailIconUrl != null) map.put("AvailIconUrl", AvailIconUrl);
        if (Availstate != null) map.put("Availstate", Availstate);
        return map;
    }

}
