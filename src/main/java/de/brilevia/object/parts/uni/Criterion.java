/*
 * Describes one criterion entry with its label parts, value, unit, article count and a Checked
 * flag, and converts it between JSON, Android parcels and a field map. getKey builds the identity
 * that CriteriaGroup.setCriteria uses to carry Checked flags across list reloads, so fields
 * outside the key can change between loads without losing a selection. The Parcel constructor and
 * writeToParcel pass eleven fields through Utils in one fixed order.
 */
package de.brilevia.object.parts.uni;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.core.F;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Criterion implements Parcelable ,Serializable {
    public Criterion() {
        super();
    }

    public Integer  KritNr;
    public Integer  Prio;
    public String   KritBez;
    public String   KritAbk;
    public String   KritVal;
    public String   KritUnit;
    public Integer  ArticleCount;
    public String   Group;
    public String   Name;
    public String   QueryParameter;
    public Boolean  Checked;

    /**
     * Only KritAbk, KritVal and KritUnit enter the key, joined with a space and trimmed; KritNr,
     * KritBez and Prio are ignored, so two criteria with different numbers but the same
     * abbreviation, value and unit count as the same entry.
     */
    public static String getKey(Criterion c){
       List<String> values= Arrays.asList(new String[]{c.KritAbk,c.KritVal,c.KritUnit });
       return Utils.join(values," ").trim();
    }
    /**
     * CriteriaGroup.setCriteria reads the flag through this getter on old entries but sets the
     * Checked field directly on new ones.
     */
    public Boolean getChecked(){
        return F.defaultIfNull(Checked,false);
    }
    /**
     * Field order here must match writeToParcel exactly, with Checked last in both.
     */
    public Criterion(Parcel source) {
        this.KritNr = (Integer) Utils.readFromParcel(source);
        this.Prio = (Integer) Utils.readFromParcel(source);
        this.KritBez = (String) Utils.readFromParcel(source);
        this.KritAbk = (String) Utils.readFromParcel(source);
        this.KritVal = (String) Utils.readFromParcel(source);
        this.KritUnit = (String) Utils.readFromParcel(source);
        this.ArticleCount = (Integer) Utils.readFromParcel(source);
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
        Utils.writeToParcel(dest, KritNr);
        Utils.writeToParcel(dest, Prio);
        Utils.writeToParcel(dest, KritBez);
        Utils.writeToParcel(dest, KritAbk);
        Utils.writeToParcel(dest, KritVal);
        Utils.writeToParcel(dest, KritUnit);
        Utils.writeToParcel(dest, ArticleCount);
        Utils.writeToParcel(dest, Group);
        Utils.writeToParcel(dest, Name);
        Utils.writeToParcel(dest, QueryParameter);
        Utils.writeToParcel(dest, Checked);
    }

    public static final Creator<Criterion> CREATOR = new Creator<Criterion>() {
        @Override
        public Criterion createFromParcel(Parcel source) {
            return new Criterion(source);
        }

        @Override
        public Criterion[] newArray(int size) {
            return new Criterion[size];
        }
    };

    public static Criterion fromJSON(String json, String wrapper)
    {
        JsonElement jsonData = new JsonParser().parse(json).getAsJsonObject().get(wrapper);
        Criterion data = null;

        // JSON null under the wrapper gives null back instead of an empty Criterion.
        if (!jsonData.isJsonNull())
            data = new GsonBuilder().create().fromJson(jsonData, Criterion.class);

        return data;
    }

    public static List<Criterion> fromJSONList(String json, String wrapper)
    {
        JsonElement jsonData = new JsonParser().parse(json).getAsJsonObject().get(wrapper);
        List<Criterion> data = new ArrayList<Criterion>();

        // Gson fills fields by their Java names, so the JSON members must be spelled KritNr,
        // KritBez and so on; a JSON null array leaves the empty list.
        if (!jsonData.isJsonNull())
            data = new GsonBuilder().create().fromJson(jsonData, new TypeToken<ArrayList<Criterion>>() {}.getType());

        return data;
    }

    public Map<String, Object> toMap()
    {
        // Keys follow field order and match field names; null fields are omitted, so an entry
        // whose Checked is null has no Checked key at all.
        Map<String, Object> map = new LinkedHashMap<String, Object>();

        if (this.KritNr != null)
            map.put("KritNr", this.KritNr);

        if (this.Prio != null)
            map.put("Prio", this.Prio);

        if (this.KritBez != null)
            map.put("KritBez", this.KritBez);

        if (this.KritAbk != null)
            map.put("KritAbk", this.KritAbk);

        if (this.KritVal != null)
            map.put("KritVal", this.KritVal);

        if (this.KritUnit != null)
            map.put("KritUnit", this.KritUnit);

        if (this.ArticleCount != null)
            map.put("ArticleCount", this.ArticleCount);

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
