/*
 * Holds an information text, the article it belongs to and a numeric kind, and can be passed as a
 * Parcel or serialized. writeToParcel writes Text, Article and EInfoArt in that order, and the
 * Parcel constructor reads them back in the same order. Swapping the order in only one place mixes
 * the fields up.
 */
package de.brilevia.modules.articleDetail.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.io.Serializable;

public class ArticleInfo implements Parcelable, Serializable {

    public String Text;

    public String Article;

    /**
     * Boxed Integer, so it can hold null. The Parcel constructor only casts it and does not unbox
     * it.
     */
    public Integer EInfoArt;

    public ArticleInfo() {
    }

    protected ArticleInfo(Parcel in) {
        Text = (String) Utils.readFromParcel(in);
        Article = (String) Utils.readFromParcel(in);
        EInfoArt = (Integer) Utils.readFromParcel(in);
    }

    public static final Creator<ArticleInfo> CREATOR = new Creator<ArticleInfo>() {
        @Override
        public ArticleInfo createFromParcel(Parcel in) {
            return new ArticleInfo(in);
        }

        @Override
        public ArticleInfo[] newArray(int size) {
            return new ArticleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Text);
        Utils.writeToParcel(dest, Article);
        Utils.writeToParcel(dest, EInfoArt);
    }
}
