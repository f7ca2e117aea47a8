/*
 * Describes one attribute of an article (number, short and long text, value and unit) together
 * with an IMS modification state and a highlight flag. It can travel both as an Android Parcel and
 * through Java serialization. For the Parcel route, writeToParcel writes the seven fields in
 * declaration order, and the Parcel constructor used by CREATOR reads them back in exactly that
 * order. A change to only one of the two shifts every following field.
 */
package de.brilevia.modules.articleDetail.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.object.common.EImsModState.EImsModState_V1;
import de.brilevia.util.Utils;

import java.io.Serializable;

public class ArticleAttribute implements Parcelable, Serializable {

    public String Nr;

    public String ShortDescription;

    public String Description;

    public String Value;

    public String Unit;

    public EImsModState_V1 ImsModState;

    public boolean ImsHighlight;

    public ArticleAttribute() {
    }

    protected ArticleAttribute(Parcel in) {
        Nr = (String) Utils.readFromParcel(in);
        ShortDescription = (String) Utils.readFromParcel(in);
        Description = (String) Utils.readFromParcel(in);
        Value = (String) Utils.readFromParcel(in);
        Unit = (String) Utils.readFromParcel(in);
        ImsModState = (EImsModState_V1) Utils.readFromParcel(in, EImsModState_V1.class);
        // ImsHighlight is a primitive boolean, so the value read is cast to Boolean and unboxed.
        // writeToParcel passes the boolean at the matching last position.
        ImsHighlight = (Boolean) Utils.readFromParcel(in);
    }

    public static final Creator<ArticleAttribute> CREATOR = new Creator<ArticleAttribute>() {
        @Override
        public ArticleAttribute createFromParcel(Parcel in) {
            return new ArticleAttribute(in);
        }

        @Override
        public ArticleAttribute[] newArray(int size) {
            return new ArticleAttribute[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Nr);
        Utils.writeToParcel(dest, ShortDescription);
        Utils.writeToParcel(dest, Description);
        Utils.writeToParcel(dest, Value);
        Utils.writeToParcel(dest, Unit);
        Utils.writeToParcel(dest, ImsModState);
        Utils.writeToParcel(dest, ImsHighlight);
    }
}
