/*
 * Describes one reference entry of an article: a reference number, its type and type label, a
 * manufacturer id and name, a free parameter and a modification state. It implements Parcelable
 * for bundle transport and Serializable as well. The Parcel constructor reads the seven fields in
 * the same order that writeToParcel writes them.
 */
package de.brilevia.modules.articleDetail.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.object.common.EImsModState.EImsModState_V1;
import de.brilevia.object.common.articleReference.ERefType;
import de.brilevia.util.Utils;

import java.io.Serializable;

public class ArticleReference implements Parcelable, Serializable {

    public String RefNr;

    public ERefType RefType;

    public String RefTypeBez;

    public Integer HerstID;

    public String HerstBez;

    public String RefParam;

    public EImsModState_V1 ImsState;

    public ArticleReference() {
    }

    protected ArticleReference(Parcel in) {
        RefNr = (String) Utils.readFromParcel(in);
        // RefType is read without a class argument and cast, whereas ImsState below passes its
        // class to the read; both must stay at the same position as in writeToParcel.
        RefType = (ERefType) Utils.readFromParcel(in);
        RefTypeBez = (String) Utils.readFromParcel(in);
        HerstID = (Integer) Utils.readFromParcel(in);
        HerstBez = (String) Utils.readFromParcel(in);
        RefParam = (String) Utils.readFromParcel(in);
        ImsState = (EImsModState_V1) Utils.readFromParcel(in, de.brilevia.object.common.EImsModState.EImsModState_V1.class);
    }

    public static final Creator<ArticleReference> CREATOR = new Creator<ArticleReference>() {
        @Override
        public ArticleReference createFromParcel(Parcel in) {
            return new ArticleReference(in);
        }

        @Override
        public ArticleReference[] newArray(int size) {
            return new ArticleReference[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must mirror the Parcel constructor exactly, since values are read back by
        // position, not by name.
        Utils.writeToParcel(dest, RefNr);
        Utils.writeToParcel(dest, RefType);
        Utils.writeToParcel(dest, RefTypeBez);
        Utils.writeToParcel(dest, HerstID);
        Utils.writeToParcel(dest, HerstBez);
        Utils.writeToParcel(dest, RefParam);
        Utils.writeToParcel(dest, ImsState);
    }
}
