/*
 * Holds ArtListCount and SearchLevel and converts them between JSON, Android parcels and a field
 * map. fromJSON reads the whole JSON object as the value, whereas fromJSONList looks up a named
 * wrapper member holding an array. Parceling goes through Utils.writeToParcel and
 * Utils.readFromParcel, one call per field, so the constructor and writeToParcel have to list the
 * fields in the same order.
 */
package de.brilevia.object.parts.uni;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CountArtListOut implements Parcelable {
    public CountArtListOut() {
        super();
    }

    public Integer  ArtListCount;
    public Integer  SearchLevel;

    /**
     * Reads ArtListCount first and SearchLevel second, mirroring writeToParcel; because both are
     * Integer, swapping either side would exchange the values without any error.
     */
    public CountArtListOut(Parcel source) {
        this.ArtListCount = (Integer) Utils.readFromParcel(source);
        this.SearchLevel = (Integer) Utils.readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, ArtListCount);
        Utils.writeToParcel(dest, SearchLevel);
    }

    public static final Creator<CountArtListOut> CREATOR = new Creator<CountArtListOut>() {
        @Override
        public CountArtListOut createFromParcel(Parcel source) {
            return new CountArtListOut(source);
        }

        @Override
        public CountArtListOut[] newArray(int size) {
            return new CountArtListOut[size];
        }
    };

    public static CountArtListOut fromJSON(String json)
    {
        // No wrapper lookup here: the root of the text must itself be a JSON object with
        // ArtListCount and SearchLevel members.
        JsonElement jsonData = new JsonParser().parse(json).getAsJsonObject();
        CountArtListOut data = null;

        if (!jsonData.isJsonNull())
            data = new GsonBuilder().create().fromJson(jsonData, CountArtListOut.class);

        return data;
    }

    public static List<CountArtListOut> fromJSONList(String json, String wrapper)
    {
        JsonElement jsonData = new JsonParser().parse(json).getAsJsonObject().get(wrapper);
        List<CountArtListOut> data = new ArrayList<CountArtListOut>();

        // JSON null under the wrapper gives an empty list rather than null.
        if (!jsonData.isJsonNull())
            data = new GsonBuilder().create().fromJson(jsonData, new TypeToken<ArrayList<CountArtListOut>>() {}.getType());

        return data;
    }

    public Map<String, Object> toMap()
    {
        Map<String, Object> map = new LinkedHashMap<String, Object>();

        if (this.ArtListCount != null)
            map.put("ArtListCount", this.ArtListCount);

        if (this.SearchLevel != null)
            map.put("SearchLevel", this.SearchLevel);

        return map;
    }
}
