/*
 * Carries the article context of a vehicle search (article number and whether it is a part list)
 * inside ModuleParam, and writes and reads both fields in one fixed order through Utils so it
 * survives being parcelled.
 */
package de.brilevia.modules.vehicleSelectionModule;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

public class ArticleParam implements Parcelable
{
    public Long artNr;
    public boolean isPartList;

    public ArticleParam()
    {
    }

    public final static Creator<ArticleParam> CREATOR = new Creator<ArticleParam>()
    {
        @Override
        public ArticleParam createFromParcel(Parcel source)
        {
            return new ArticleParam(source);
        }

        @Override
        public ArticleParam[] newArray(int size)
        {
            return new ArticleParam[size];
        }
    };

    protected ArticleParam(Parcel in)
    {
        // Reads the fields in the order writeToParcel wrote them; reordering one side without the
        // other would misassign the values.
        artNr = (Long) Utils.readFromParcel(in);
        isPartList = (Boolean) Utils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // isPartList is boxed to Boolean here, and the constructor casts it back to Boolean when
        // reading.
        Utils.writeToParcel(dest, artNr);
        Utils.writeToParcel(dest, isPartList);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
