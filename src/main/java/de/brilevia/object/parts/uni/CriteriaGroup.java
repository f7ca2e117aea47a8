/*
 * Groups Criterion entries under a Key, Bezeichnung and Prio and keeps checked criteria when the
 * list is replaced. setCriteria copies Checked flags from the old list to the new one by matching
 * Criterion.getKey, then drops the cached selectedCriterions so the next getSelectedCriterions
 * call rebuilds it from the new list through SelectedCriterion.fromCriterions. getContainsSelected
 * works on that cached list and does not read the ContainsSelected field, which only travels
 * through JSON, parcels and toMap.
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

public class CriteriaGroup implements Parcelable,Serializable {
    public CriteriaGroup() {
        super();
    }

    public List<Criterion>  Criteria;
    public Integer  Key;
    public String   Bezeichnung;
    public Boolean  ContainsSelected;
    public Integer  Prio;

    public CriteriaGroup(Parcel source) {
        this.Criteria = (List<Criterion>) Utils.readFromParcel(source, Criterion.class);
        this.Key = (Integer) Utils.readFromParcel(source);
        this.Bezeichnung = (String) Utils.readFromParcel(source);
        this.ContainsSelected = (Boolean) Utils.readFromParcel(source);
        this.Prio = (Integer) Utils.readFromParcel(source);
    }
    /**
     * Assigning the public Criteria field directly skips both the flag carry-over and the cache
     * reset, so list changes should go through here.
     */
    public void setCriteria(List<Criterion> criteria){
        if(Criteria==null){
            Criteria=criteria;
        }else{
            //keine selection verlieren!
            for (Criterion c:Criteria) {
                // Example: an old checked criterion and a new one with equal KritAbk, KritVal and
                // KritUnit share a key, so the new one is checked even if its KritNr differs;
                // every matching new entry is checked, and flags already set on new entries are
                // not cleared.
                if(c.getChecked()){
                    String key =Criterion.getKey(c);
                    for (Criterion cNew:criteria) {
                        if(key.equals(Criterion.getKey(cNew))) cNew.Checked=true;
                    }

                }
            }

            Criteria=criteria;
        }
        // Reset in both branches so the selected list is rebuilt from the new criteria instead of
        // the replaced ones.
        selectedCriterions=null;

    }
    public Boolean getContainsSelected(){
        List<SelectedCriterion> selected=getSelectedCriterions();
        if(selected!=null){
            for (SelectedCriterion c:selected){
                if(c.getChecked()) return true;
            }
            // A selected list with no checked entry reports false, as does an empty one.
            return false;
        }else  return false;
    }
    /**
     * Lazily built cache that is neither parceled nor put in toMap, so an instance made from a
     * parcel rebuilds it on first use.
     */
    List<SelectedCriterion> selectedCriterions;
    public List<SelectedCriterion> getSelectedCriterions(){
        if(selectedCriterions==null){
            selectedCriterions= SelectedCriterion.fromCriterions(Criteria);
        }
        return selectedCriterions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Criteria);
        Utils.writeToParcel(dest, Key);
        Utils.writeToParcel(dest, Bezeichnung);
        Utils.writeToParcel(dest, ContainsSelected);
        Utils.writeToParcel(dest, Prio);
    }

    public static final Creator<CriteriaGroup> CREATOR = new Creator<CriteriaGroup>() {
        @Override
        public CriteriaGroup createFromParcel(Parcel source) {
            return new CriteriaGroup(source);
        }

        @Override
        public CriteriaGroup[] newArray(int size) {
            return new CriteriaGroup[size];
        }
    };

    public static CriteriaGroup fromJSON(String json, String wrapper)
    {
        JsonElement jsonData = new JsonParser().parse(json).getAsJsonObject().get(wrapper);
        CriteriaGroup data = null;

        if (!jsonData.isJsonNull())
            data = new GsonBuilder().create().fromJson(jsonData, CriteriaGroup.class);

        return data;
    }

    public static List<CriteriaGroup> fromJSONList(String json, String wrapper)
    {
        JsonElement jsonData = new JsonParser().parse(json).getAsJsonObject().get(wrapper);
        List<CriteriaGroup> data = new ArrayList<CriteriaGroup>();

        if (!jsonData.isJsonNull())
            data = new GsonBuilder().create().fromJson(jsonData, new TypeToken<ArrayList<CriteriaGroup>>() {}.getType());

        return data;
    }

    public Map<String, Object> toMap()
    {
        Map<String, Object> map = new LinkedHashMap<String, Object>();

        if (this.Criteria != null)
            map.put("Criteria", this.Criteria);

        if (this.Key != null)
            map.put("Key", this.Key);

        if (this.Bezeichnung != null)
            map.put("Bezeichnung", this.Bezeichnung);

        if (this.ContainsSelected != null)
            map.put("ContainsSelected", this.ContainsSelected);

        if (this.Prio != null)
            map.put("Prio", this.Prio);

        return map;
    }
}
