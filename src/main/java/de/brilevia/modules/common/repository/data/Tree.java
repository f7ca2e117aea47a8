/*
 * Carries one tree node, with its id, title and description, through a Parcel. The constructor
 * reads the fields in the order writeToParcel writes them.
 */
package de.brilevia.modules.common.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A node of a workshop tree (repair times, AutoData): its id, title and description.
 */
public class Tree implements Parcelable
{
    /**
     * An Integer, so a node without an id keeps null through the Parcel round trip. It is read
     * without a cast, unlike the int fields of SearchRequest.
     */
    public Integer Id;
    public String Title;
    public String Description;

    public Tree()
    {
    }

    protected Tree(Parcel in)
    {
        Id = Utils.readFromParcel(in);
        Title = Utils.readFromParcel(in);
        Description = Utils.readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Same order as the Parcel constructor reads.
        Utils.writeToParcel(dest, Id);
        Utils.writeToParcel(dest, Title);
        Utils.writeToParcel(dest, Description);
    }

    public static final Parcelable.Creator<Tree> CREATOR = new Parcelable.Creator<Tree>()
    {
        @Override
        public Tree createFromParcel(Parcel in)
        {
            return new Tree(in);
        }

        @Override
        public Tree[] newArray(int size)
        {
            return new Tree[size];
        }
    };
}
