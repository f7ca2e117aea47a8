/*
 * Carries one GenArtKritBit row between JSON and Android parcels. fromJson takes the array under
 * the "GenArtKritBit" member of a JSON object and lets Gson fill the public fields by their exact
 * Java names. writeToParcel and CREATOR.createFromParcel must stay in step: both handle SecArtId,
 * GenArtNr, KritBit and then KritBitText, so a field added to one needs the same slot in the
 * other.
 */
package de.brilevia.object.graphicalpart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GpsGenArtKritBit implements Parcelable {
    /**
     * Sentinel -1, passed to Utils.defaultIfNull when writing and to Utils.defaultIfEquals when
     * reading; the long field GenArtNr uses the same value cast to long.
     */
    static final int            NULL_KEY = -1;
    public Integer              SecArtId;
    public Long                 GenArtNr;
    public Integer              KritBit;
    public String               KritBitText;

    public static List<GpsGenArtKritBit> fromJson(String json)
    {
        JsonElement jsonRes = new JsonParser().parse(json).getAsJsonObject().get("GenArtKritBit");
        List<GpsGenArtKritBit> res = new ArrayList<GpsGenArtKritBit>();

        // A JSON null under the member keeps the empty list, so callers get an empty list rather
        // than null.
        if (!jsonRes.isJsonNull())
            res = new GsonBuilder().create().fromJson(jsonRes,
                    new TypeToken<ArrayList<GpsGenArtKritBit>>() {}.getType());

        return res;
    }


    public static final Creator<GpsGenArtKritBit> CREATOR       = new Creator<GpsGenArtKritBit>()
    {
        @Override
        public GpsGenArtKritBit createFromParcel(Parcel source)
        {
            GpsGenArtKritBit res = new GpsGenArtKritBit();

            res.SecArtId     = Utils.defaultIfEquals(source.readInt(), NULL_KEY, null);
            res.GenArtNr     = Utils.defaultIfEquals(source.readLong(), (long) NULL_KEY, null);
            res.KritBit      = Utils.defaultIfEquals(source.readInt(), NULL_KEY, null);
            res.KritBitText  = source.readString();
            return res;
        }

        @Override
        public GpsGenArtKritBit[] newArray(int size)
        {
            return new GpsGenArtKritBit[size];
        }
    };


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(Utils.defaultIfNull(SecArtId, NULL_KEY));
        dest.writeLong(Utils.defaultIfNull(GenArtNr, (long) NULL_KEY));
        dest.writeInt(Utils.defaultIfNull(KritBit, NULL_KEY));
        dest.writeString(KritBitText);
    }
}
