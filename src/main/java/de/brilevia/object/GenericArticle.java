/*
 * Holds one generic article as read from JSON, with ALIEF preset to "0". fromJsonWrapped turns the
 * Items array of a JSON object into a list of instances, filling in missing text values and
 * leaving out some entries. copy duplicates an instance field by field, and writeToParcel and
 * CREATOR move the nine fields through an Android Parcel in one fixed order. The nested
 * comparators sort either instances or GenericArticleItem wrappers by text fields or by SORTNR.
 */
package de.brilevia.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import de.brilevia.data.GenericArticleItem;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GenericArticle implements Parcelable, Serializable {

    private static final long serialVersionUID = 1546099063254166755L;
    public long GENARTNR;
    public String GENBEZ;
    public long EINSPNR;
    public String MARKE;
    public String MATCH;
    public int PRIO;
    public int SORTNR;
    public String ALIEF = "0";
    public String BAUGRPBEZ;

    /**
     * Strings are shared with the source, which is harmless because they are immutable. All nine
     * fields are copied, so any new field must be added here too.
     */
    public GenericArticle copy() {
        GenericArticle genericArticle = new GenericArticle();
        genericArticle.GENARTNR = GENARTNR;
        genericArticle.GENBEZ = GENBEZ;
        genericArticle.EINSPNR = EINSPNR;
        genericArticle.MARKE = MARKE;
        genericArticle.MATCH = MATCH;
        genericArticle.PRIO = PRIO;
        genericArticle.SORTNR = SORTNR;
        genericArticle.ALIEF = ALIEF;
        genericArticle.BAUGRPBEZ = BAUGRPBEZ;
        return genericArticle;
    }


    /**
     * Expects a JSON object. A JsonNull Items value gives an empty list; otherwise the result
     * keeps the array's order.
     */
    public static List<GenericArticle> fromJsonWrapped(String json) throws JsonParseException {
        JsonElement items = new JsonParser().parse(json).getAsJsonObject().get("Items");
        List<GenericArticle> aggList = new ArrayList<GenericArticle>();
        if (!items.isJsonNull()) {
            Gson gson = new Gson();
            JsonArray array = items.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                // Gson builds each element through the no-argument constructor, so ALIEF keeps "0"
                // when the element lacks it. An explicit null or empty ALIEF is reset below.
                GenericArticle genericArticle = gson.fromJson(array.get(i), GenericArticle.class);
                if (TextUtils.isEmpty(genericArticle.ALIEF)) {
                    genericArticle.ALIEF = "0";
                }
                if (genericArticle.GENBEZ == null) {
                    genericArticle.GENBEZ = ""; //Fix bad data
                }

                if (genericArticle.MARKE == null) {
                    genericArticle.MARKE = ""; //Fix bad data
                }

                // Elements with EINSPNR 5196, 5197 or 5198 are skipped; every other element is
                // added.
                if (genericArticle.EINSPNR != 5196 && genericArticle.EINSPNR != 5197 && genericArticle.EINSPNR != 5198) {
                    aggList.add(genericArticle);
                }
            }
        }
        return aggList;
    }


    public GenericArticle() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes directly with Parcel primitives. createFromParcel must read the same nine values in
     * exactly this order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(GENARTNR);
        parcel.writeString(GENBEZ);
        parcel.writeLong(EINSPNR);
        parcel.writeString(MARKE);
        parcel.writeString(MATCH);
        parcel.writeInt(PRIO);
        parcel.writeInt(SORTNR);
        parcel.writeString(ALIEF);
        parcel.writeString(BAUGRPBEZ);
    }

    public static final Parcelable.Creator<GenericArticle> CREATOR = new Parcelable.Creator<GenericArticle>() {
        public GenericArticle[] newArray(int size) {
            return new GenericArticle[size];
        }

        public GenericArticle createFromParcel(Parcel in) {
            GenericArticle genericArticle = new GenericArticle();
            genericArticle.GENARTNR = in.readLong();
            genericArticle.GENBEZ = in.readString();
            genericArticle.EINSPNR = in.readLong();
            genericArticle.MARKE = in.readString();
            genericArticle.MATCH = in.readString();
            genericArticle.PRIO = in.readInt();
            genericArticle.SORTNR = in.readInt();
            genericArticle.ALIEF = in.readString();
            genericArticle.BAUGRPBEZ = in.readString();
            return genericArticle;
        }
    };

    /**
     * Orders by MARKE and leaves null handling to Utils.nullSafeStringComparator. fromJsonWrapped
     * already replaces a null MARKE with an empty string.
     */
    public static class GenericArticleMarkeComparator implements Comparator<GenericArticle> {
        @Override
        public int compare(GenericArticle default1, GenericArticle default2) {
            return Utils.nullSafeStringComparator(default1.MARKE, default2.MARKE);
        }

    }

    public static class GenericArticleGenBezComparator implements Comparator<GenericArticle> {
        @Override
        public int compare(GenericArticle default1, GenericArticle default2) {
            return Utils.nullSafeStringComparator(default1.GENBEZ, default2.GENBEZ);
        }
    }

    /**
     * Works on GenericArticleItem wrappers and compares their names, not a field of the wrapped
     * article.
     */
    public static class GenericArticleCategoryComparator implements Comparator<GenericArticleItem<GenericArticle>> {
        @Override
        public int compare(GenericArticleItem<GenericArticle> agg1, GenericArticleItem<GenericArticle> agg2) {
            return Utils.nullSafeStringComparator(agg1.getName(), agg2.getName());
        }

    }

    /**
     * Compares the SORTNR of the wrapped articles. getObjectItem must return non-null for both
     * items, because its field is read directly.
     */
    public static class GenericArticleSortNrComparator implements Comparator<GenericArticleItem<GenericArticle>> {
        @Override
        public int compare(GenericArticleItem<GenericArticle> agg1, GenericArticleItem<GenericArticle> agg2) {
            return Utils.nullSafeComparator(agg1.getObjectItem().SORTNR, agg2.getObjectItem().SORTNR);
        }

    }

}
