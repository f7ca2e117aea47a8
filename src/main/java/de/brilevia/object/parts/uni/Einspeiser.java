/*
 * Holds one Einspeiser entry with its Long Nr, Bezeichner, ALief flag and ArticleCount, and moves
 * it between JSON, Android parcels, Java serialization and a field map. It shares Group, Name,
 * QueryParameter, Checked and ArticleCount with Criterion, but has no key method, so nothing here
 * carries a Checked flag over when a list is reloaded. The Parcel constructor and writeToParcel
 * handle the eight fields in one fixed order through Utils.
 */
package de.brilevia.object.parts.uni;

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

public class Einspeiser implements Parcelable, Serializable {
    public Einspeiser() {
        super();
    }

    public Integer  ArticleCount;
    public String   Bezeichner;
    public Long     Nr;
    public Boolean  ALief;
    public String   Group;
    public String   Name;
    public String   QueryParameter;
    public Boolean  Checked;

    /**
     * Reads in the order ArticleCount, Bezeichner, Nr, ALief, Group, Name, QueryParameter,
     * Checked; Nr is cast to Long, so a change of its type must be made on both sides.
     */
    public Einspeiser(Parcel source) {
        this.ArticleCount = (Integer) Utils.readFromParcel(source);
        this.Bezeichner = (String) Utils.readFromParcel(source);
        this.Nr = (Long) Utils.readFromParcel(source);
        this.ALief = (Boolean) Utils.readFromParcel(source);
        this.Group = (String) Utils.readFromParcel(source);
        this.Name = (String) Utils.readFromParcel(source);
        this.QueryParameter = (String) Utils.readFromParcel(source);
        this.Checked = (Boolean) Utils.readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, ArticleCount);
        Utils.writeToParcel(dest, Bezeichner);
        Utils.writeToParcel(dest, Nr);
        Utils.writeToParcel(dest, ALief);
        Utils.writeToParcel(dest, Group);
        Utils.writeToParcel(dest, Name);
        Utils.writeToParcel(dest, QueryParameter);
        Utils.writeToParcel(dest, Checked);
    }

    public static final Creator<Einspeiser> CREATOR = new Creator<Einspeiser>() {
        @Override
        public Einspeiser createFromParcel(Parcel source) {
            return new Einspeiser(source);
        }

        @Override
        public Einspeiser[] newArray(int size) {
            return new Einspeiser[size];
        }
    };

    public static Einspeiser fromJSON(String json, String wrapper)
    {
        JsonElement jsonData = new JsonParser().parse(json).getAsJsonObject().get(wrapper);
        Einspeiser data = null;

        // A JSON null wrapper value returns null; otherwise Gson binds members named exactly like
        // the fields, such as Nr and ALief.
        if (!jsonData.isJsonNull())
            data = new GsonBuilder().create().fromJson(jsonData, Einspeiser.class);

        return data;
    }

    public static List<Einspeiser> fromJSONList(String json, String wrapper)
    {
        JsonElement jsonData = new JsonParser().parse(json).getAsJsonObject().get(wrapper);
        List<Einspeiser> data = new ArrayList<Einspeiser>();

        // The anonymous TypeToken subclass keeps the ArrayList<Einspeiser> element type so Gson
        // builds Einspeiser objects rather than maps; JSON null leaves the empty list.
        if (!jsonData.isJsonNull())
            data = new GsonBuilder().create().fromJson(jsonData, new TypeToken<ArrayList<Einspeiser>>() {}.getType());

        return data;
    }

    public Map<String, Object> toMap()
    {
        // Insertion order follows the field order above, and any null field is skipped rather than
        // mapped to null.
        Map<String, Object> map = new LinkedHashMap<String, Object>();

        if (this.ArticleCount != null)
            map.put("ArticleCount", this.ArticleCount);

        if (this.Bezeichner != null)
            map.put("Bezeichner", this.Bezeichner);

        if (this.Nr != null)
            map.put("Nr", this.Nr);

        if (this.ALief != null)
            map.put("ALief", this.ALief);

        if (this.Group != null)
            map.put("Group", this.Group);

        if (this.Name != null)
            map.put("Name", this.Name);

        if (this.QueryParameter != null)
            map.put("QueryParameter", this.QueryParameter);

        if (this.Checked != null)
            map.put("Checked", this.Checked);

        return map;
    }
}
