/*
 * Represents one selectable filter entry for an article list, with a group, display name, query
 * value, checked state and article count. A Source reference keeps the object the entry was built
 * from. GenArt, Einspeiser and Criterion records become entries through the fromICriterion
 * overloads, one at a time or through the list variants, and getSelected narrows a list to the
 * checked entries. The class also converts to and from a Parcel, Gson-parsed JSON and an ordered
 * map, and exposes name, count and checked state through ArticleListFilterItem.
 */
package de.brilevia.object.parts.uni;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.core.F;
import de.brilevia.repository.data.articleList.ArticleListFilterItem;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectedCriterion implements Parcelable, Serializable, ArticleListFilterItem {
    public String Group;
    public String Name;
    public String QueryParameter;
    public Boolean Checked;
    public Integer ArticleCount;
    /**
     * Source keeps the GenArt, Einspeiser or Criterion the entry came from. It is not written to
     * the parcel or the map, so it is null after unparcelling.
     */
    public Object Source;

    public static final Parcelable.Creator<SelectedCriterion> CREATOR = new Parcelable.Creator<SelectedCriterion>()
	{

		@Override
		public SelectedCriterion createFromParcel(Parcel parcel)
		{
			return new SelectedCriterion(parcel);
		}

		@Override
		public SelectedCriterion[] newArray(int size)
		{
			return new SelectedCriterion[size];
		}

	};

    public Boolean getChecked() {
        return F.defaultIfNull(Checked, false);
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order the Parcel constructor reads them, so keep both in step
		// when changing fields.
		Utils.writeToParcel(dest,Group);
		Utils.writeToParcel(dest,Name);
		Utils.writeToParcel(dest,QueryParameter);
		Utils.writeToParcel(dest,Checked);
		Utils.writeToParcel(dest,ArticleCount);
	}

	public SelectedCriterion() {

	}

    public SelectedCriterion(String group, String name, String queryParameter, Boolean checked, Integer articleCount, Object source) {
        this.Group = group;
        this.Name = name;
        this.QueryParameter = queryParameter;
        this.Checked = checked;
        this.ArticleCount = articleCount;
        this.Source = source;
    }

    public SelectedCriterion(Parcel parcel) {
		Group = (String) Utils.readFromParcel(parcel);
		Name = (String) Utils.readFromParcel(parcel);
		QueryParameter = (String) Utils.readFromParcel(parcel);
		Checked = (Boolean) Utils.readFromParcel(parcel);
		ArticleCount = (Integer) Utils.readFromParcel(parcel);
	}

	/**
	 * The top-level JSON must be an object holding fieldName; a JSON null there returns null.
	 */
	public static SelectedCriterion fromJSON(String json, String fieldName){
        JsonParser parser=new JsonParser();
        JsonElement data = parser.parse(json)
                .getAsJsonObject().get(fieldName);
        if(!data.isJsonNull())
        {
            Gson g = new GsonBuilder().create();
            return g.fromJson(data, SelectedCriterion.class);
        }
        return null;
    }

    public static List<SelectedCriterion> fromJSONList(String json, String fieldName){
        JsonParser parser=new JsonParser();
        JsonElement data = parser.parse(json)
                .getAsJsonObject().get(fieldName);
        // A JSON null under fieldName gives an empty list instead of null.
        List<SelectedCriterion> resultObject =  (!data.isJsonNull()) ? (new GsonBuilder().create()).fromJson(data, new TypeToken<ArrayList<SelectedCriterion>>() { }.getType()): new ArrayList<SelectedCriterion>();
        return resultObject;
    }

	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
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
		if(ArticleCount!=null){
			map.put("ArticleCount", ArticleCount);
		}
		return map;
	}

    /**
     * Null input returns null; otherwise Utils.translate maps each GenArt through
     * fromICriterion(GenArt).
     */
    public static List<de.brilevia.object.parts.uni.SelectedCriterion> fromGenArts(List<GenArt> genArts) {
        if(genArts == null)
            return null;

        return Utils.translate(genArts, new Utils.Function<GenArt, de.brilevia.object.parts.uni.SelectedCriterion>() {
            @Override
            public SelectedCriterion perform(GenArt x) {
                return fromICriterion(x);
            }
        });
    }

    public static List<de.brilevia.object.parts.uni.SelectedCriterion> fromEinspeisers(List<Einspeiser> einspeisers) {
        if(einspeisers == null)
            return null;

        return Utils.translate(einspeisers, new Utils.Function<Einspeiser, de.brilevia.object.parts.uni.SelectedCriterion>() {
            @Override
            public SelectedCriterion perform(Einspeiser x) {
                return fromICriterion(x);
            }
        });
    }

    public static List<de.brilevia.object.parts.uni.SelectedCriterion> fromCriterions(List<Criterion> criterions) {
        if(criterions == null)
            return null;

        return Utils.translate(criterions, new Utils.Function<Criterion, de.brilevia.object.parts.uni.SelectedCriterion>() {
            @Override
            public SelectedCriterion perform(Criterion x) {
                return fromICriterion(x);
            }
        });
    }

    /**
     * GenArt entries get an empty group, the description as name and the number as query
     * parameter, so GenArtNr must be non-null; for example, number 42 becomes QueryParameter "42".
     */
    public static de.brilevia.object.parts.uni.SelectedCriterion fromICriterion(GenArt genArt) {
        return new SelectedCriterion("",
                genArt.GenArtBez,
                genArt.GenArtNr.toString(),
                genArt.Checked,
                genArt.ArticleCount,
                genArt);
    }

    /**
     * A supplier is mapped the same way: empty group, Bezeichner as name and Nr as text for the
     * query, so Nr must be non-null.
     */
    public static de.brilevia.object.parts.uni.SelectedCriterion fromICriterion(Einspeiser einspeiser) {
        return new SelectedCriterion("",
                einspeiser.Bezeichner,
                einspeiser.Nr.toString(),
                einspeiser.Checked,
                einspeiser.ArticleCount,
                einspeiser);
    }

    /**
     * The criterion's description becomes the group. The name joins value and unit with a space,
     * the query parameter also puts KritAbk in front, and both are trimmed at the ends.
     */
    public static de.brilevia.object.parts.uni.SelectedCriterion fromICriterion(Criterion criterion) {
        return new SelectedCriterion(criterion.KritBez,
                Utils.join(Arrays.asList(criterion.KritVal, criterion.KritUnit), " ").trim(),
                Utils.join(Arrays.asList(criterion.KritAbk, criterion.KritVal, criterion.KritUnit), " ").trim(),
                criterion.Checked,
                criterion.ArticleCount,
                criterion);
    }

    /**
     * Returns a new list of the entries whose getChecked() is true, in input order, or null when
     * the input list is null; an empty input gives an empty list.
     */
    public static List<de.brilevia.object.parts.uni.SelectedCriterion> getSelected(List<de.brilevia.object.parts.uni.SelectedCriterion> criterionList) {
        if(criterionList != null) {
            List<de.brilevia.object.parts.uni.SelectedCriterion> result = new ArrayList<>();
            for(de.brilevia.object.parts.uni.SelectedCriterion criterion: criterionList) {
                if(criterion.getChecked())
                    result.add(criterion);
            }
            return result;
        }

        return null;
    }

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public Integer getArticleCount() {
        return ArticleCount;
    }

    @Override
    public boolean isTop() {
        // Entries never report themselves as top items.
        return false;
    }

    @Override
    public boolean isChecked() {
        return getChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        // The primitive argument is boxed, so Checked is never null after this call.
        this.Checked = checked;
    }
}
