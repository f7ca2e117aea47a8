/*
 * Carries two lists that arrive together, the GenArt entries and the Einspeiser entries. It
 * converts them to and from a Parcel, Gson-parsed JSON and an ordered map. The Parcel constructor
 * reads the lists in the same order writeToParcel writes them.
 */
package de.brilevia.object.parts.uni;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReadGenArtEinspeiserOut implements Parcelable {
    public List<GenArt> GenArts;
    public List<Einspeiser> Einspeiser;

    public static final Parcelable.Creator<ReadGenArtEinspeiserOut> CREATOR = new Parcelable.Creator<ReadGenArtEinspeiserOut>()
	{

		@Override
		public ReadGenArtEinspeiserOut createFromParcel(Parcel parcel)
		{
			return new ReadGenArtEinspeiserOut(parcel);
		}

		@Override
		public ReadGenArtEinspeiserOut[] newArray(int size)
		{
			return new ReadGenArtEinspeiserOut[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// GenArts must be written before Einspeiser, matching the read order in the Parcel
		// constructor.
		Utils.writeToParcel(dest, GenArts);
		Utils.writeToParcel(dest, Einspeiser);
	}

	public ReadGenArtEinspeiserOut() {

	}

	public ReadGenArtEinspeiserOut(Parcel parcel) {
		// The element class is passed so the list items can be rebuilt; the raw List cast skips
		// the generic type check.
		GenArts = (List) Utils.readFromParcel(parcel, GenArt.class);
		Einspeiser = (List) Utils.readFromParcel(parcel, Einspeiser.class);
	}

	public static ReadGenArtEinspeiserOut fromJSON(String json, String fieldName){
        JsonParser parser=new JsonParser();
        JsonElement data = parser.parse(json).getAsJsonObject();

        // With an empty or null fieldName the whole top-level object is deserialised; otherwise
        // only the value under that key is.
        if(!TextUtils.isEmpty(fieldName)) {
            data = ((JsonObject) data).get(fieldName);
        }

        if(!data.isJsonNull())
        {
            Gson g = new GsonBuilder().create();
            return g.fromJson(data, ReadGenArtEinspeiserOut.class);
        }
        return null;
    }

    public static List<ReadGenArtEinspeiserOut> fromJSONList(String json, String fieldName){
        JsonParser parser=new JsonParser();
        JsonElement data = parser.parse(json)
                .getAsJsonObject().get(fieldName);
        List<ReadGenArtEinspeiserOut> resultObject =  (!data.isJsonNull()) ? (new GsonBuilder().create()).fromJson(data, new TypeToken<ArrayList<ReadGenArtEinspeiserOut>>() { }.getType()): new ArrayList<ReadGenArtEinspeiserOut>();
        return resultObject;
    }

	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		if(GenArts!=null){
			// The lists go into the map as they are, not turned into nested maps the way
			// GenArt.toMap handles its Einspeiser.
			map.put("GenArts", GenArts);
		}
		if(Einspeiser!=null){
			map.put("Einspeiser", Einspeiser);
		}
		return map;
	}

}
