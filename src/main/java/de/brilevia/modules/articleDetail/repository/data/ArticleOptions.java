/*
 * Collects six boolean flags of an article and can be passed as a Parcel or serialized.
 * writeToParcel writes the flags in declaration order, and the Parcel constructor reads them back
 * in that order. Only its position in the parcel tells one flag from another, since all six have
 * the same type.
 */
package de.brilevia.modules.articleDetail.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.io.Serializable;

public class ArticleOptions implements Parcelable, Serializable {

    public boolean ShowInArticleList;

    public boolean Blocked;

    public boolean IgnoreInSearch;

    public boolean Highlight;

    public boolean AddedByWholesaler;

    public boolean ModifiedByWholesaler;

    public ArticleOptions() {
    }

    protected ArticleOptions(Parcel in) {
        // Each slot is cast to Boolean and unboxed into a primitive, so every one of the six
        // positions must hold a Boolean. A flag added to only one of the two methods shifts all
        // the flags after it.
        ShowInArticleList = (Boolean) Utils.readFromParcel(in);
        Blocked = (Boolean) Utils.readFromParcel(in);
        IgnoreInSearch = (Boolean) Utils.readFromParcel(in);
        Highlight = (Boolean) Utils.readFromParcel(in);
        AddedByWholesaler = (Boolean) Utils.readFromParcel(in);
        ModifiedByWholesaler = (Boolean) Utils.readFromParcel(in);
    }

    public static final Creator<ArticleOptions> CREATOR = new Creator<ArticleOptions>() {
        @Override
        public ArticleOptions createFromParcel(Parcel in) {
            return new ArticleOptions(in);
        }

        @Override
        public ArticleOptions[] newArray(int size) {
            return new ArticleOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, ShowInArticleList);
        Utils.writeToParcel(dest, Blocked);
        Utils.writeToParcel(dest, IgnoreInSearch);
        Utils.writeToParcel(dest, Highlight);
        Utils.writeToParcel(dest, AddedByWholesaler);
        Utils.writeToParcel(dest, ModifiedByWholesaler);
    }
}
