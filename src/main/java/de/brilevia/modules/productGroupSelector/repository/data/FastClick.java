/*
 * Parcelable quick-access entry holding an id, a name and an image URL, which are read back in the
 * same order they are written. toTreeNodeV2 converts it into the parts-package TreeNode_V2, a
 * different class from the web-service TreeNode_V2 that the loaders map from.
 */
package de.brilevia.modules.productGroupSelector.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.util.Utils;

public class FastClick implements Parcelable
{
    public Integer Id;
    public String Name;
    public String Image;

    public FastClick()
    {
    }

    protected FastClick(Parcel in)
    {
        this.Id = (Integer) Utils.readFromParcel(in);
        this.Name = (String) Utils.readFromParcel(in);
        this.Image = (String) Utils.readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Utils.writeToParcel(dest, this.Id);
        Utils.writeToParcel(dest, this.Name);
        Utils.writeToParcel(dest, this.Image);
    }

    public static final Creator<FastClick> CREATOR = new Creator<FastClick>()
    {
        @Override
        public FastClick createFromParcel(Parcel in)
        {
            return new FastClick(in);
        }

        @Override
        public FastClick[] newArray(int size)
        {
            return new FastClick[size];
        }
    };

    /**
     * Only NodeId and Name are filled. The image URL is dropped, and every other field of the
     * result keeps its default.
     */
    public static TreeNode_V2 toTreeNodeV2(FastClick value){
        if (value == null)
            return null;

        TreeNode_V2 result = new TreeNode_V2();
        result.NodeId = value.Id;
        result.Name = value.Name;
        return result;
    }

}
