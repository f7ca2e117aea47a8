/*
 * Holds a KRITNR number with its KRITBEZ text and moves it between JSON, Android parcels, Java
 * serialization and a field map. Equality and hashing cover both fields with nulls allowed, so two
 * instances from different sources compare equal when both fields match. The Parcel constructor
 * reads back the two values writeToParcel writes, in the same order.
 */
package de.brilevia.object.parts;

import android.os.Parcel;
import android.os.Parcelable;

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

public class ArticleKritNr implements Parcelable, Serializable {
    public ArticleKritNr() {
        super();
    }

    public Integer    KRITNR;
    public String     KRITBEZ;

    /**
     * Reads KRITNR then KRITBEZ; this order has to match writeToParcel or the values land in the
     * wrong fields.
     */
    public ArticleKritNr(Parcel source) {
        this.KRITNR = (Integer) Utils.readFromParcel(source);
        this.KRITBEZ = (String) Utils.readFromParcel(source);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArticleKritNr that = (ArticleKritNr) o;

        if (KRITBEZ != null ? !KRITBEZ.equals(that.KRITBEZ) : that.KRITBEZ != null) return false;
        // True when both KRITNR values are null or equal; since KRITBEZ has already matched, that
        // makes the objects equal.
        return !(KRITNR != null ? !KRITNR.equals(that.KRITNR) : that.KRITNR != null);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; for example KRITNR 5 and a null KRITBEZ give 31 * 5
        // + 0 = 155.
        int result = KRITNR != null ? KRITNR.hashCode() : 0;
        result = 31 * result + (KRITBEZ != null ? KRITBEZ.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, KRITNR);
        Utils.writeToParcel(dest, KRITBEZ);
    }

    public static final Creator<ArticleKritNr> CREATOR = new Creator<ArticleKritNr>() {
        @Override
        public ArticleKritNr createFromParcel(Parcel source) {
            return new ArticleKritNr(source);
        }

        @Override
        public ArticleKritNr[] newArray(int size) {
            return new ArticleKritNr[size];
        }
    };

    public static ArticleKritNr fromJSON(String json, String wrapper)
    {
        JsonElement jsonData = new JsonParser().parse(json).getAsJsonObject().get(wrapper);
        ArticleKritNr data = null;

        // Yields null, not an empty object, when the wrapper member holds JSON null.
        if (!jsonData.isJsonNull())
            data = new GsonBuilder().create().fromJson(jsonData, ArticleKritNr.class);

        return data;
    }

    public static List<ArticleKritNr> fromJSONList(String json, String wrapper)
    {
        JsonElement jsonData = new JsonParser().parse(json).getAsJsonObject().get(wrapper);
        List<ArticleKritNr> data = new ArrayList<ArticleKritNr>();

        if (!jsonData.isJsonNull())
            data = new GsonBuilder().create().fromJson(jsonData, new TypeToken<ArrayList<ArticleKritNr>>() {}.getType());

        return data;
    }

    public Map<String, Object> toMap()
    {
        // LinkedHashMap keeps KRITNR before KRITBEZ, and null fields are left out instead of being
        // stored as null values.
        Map<String, Object> map = new LinkedHashMap<String, Object>();

        if (this.KRITNR != null)
            map.put("KRITNR", this.KRITNR);

        if (this.KRITBEZ != null)
            map.put("KRITBEZ", this.KRITBEZ);

        return map;
    }
}
