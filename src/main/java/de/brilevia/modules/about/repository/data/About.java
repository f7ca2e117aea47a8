/*
 * Carries the build version, the build type, one top image link and a list of image links between
 * Android components as a Parcelable. writeToParcel writes the four fields in a fixed order
 * through the Utils helpers. The protected Parcel constructor reads them back in that same order.
 * CREATOR is the static hook Android uses to rebuild instances, for example when AboutScreen.State
 * restores it from a Bundle.
 */
package de.brilevia.modules.about.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.common.repository.data.ImageLink;
import de.brilevia.util.Utils;

import java.util.List;

public class About implements Parcelable
{
    public String   BuildVersion;

    public String   BuildTYpe;

    public ImageLink Topmotive;

    public List<ImageLink>   Links;

    public About()
    {
    }

    @Override
    public int describeContents()
    {
        // No flags are reported, so the Parcel is taken to hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the reads in the Parcel constructor, because a Parcel is read
        // back in sequence and any reordering would shift values into the wrong fields.
        Utils.writeToParcel(dest, BuildVersion);
        Utils.writeToParcel(dest, BuildTYpe);
        Utils.writeToParcel(dest, Topmotive);
        Utils.writeToParcel(dest, Links);
    }

    protected About(Parcel in)
    {
        this.BuildVersion = Utils.<String> readFromParcel(in);
        this.BuildTYpe = Utils.<String> readFromParcel(in);
        this.Topmotive = Utils.<ImageLink> readFromParcel(in, ImageLink.class);
        // The list goes through the same overload as Topmotive, with ImageLink.class, and the
        // result is cast unchecked to List<ImageLink>.
        this.Links = (List<ImageLink>) Utils.readFromParcel(in, ImageLink.class);
    }

    public static final Parcelable.Creator<About> CREATOR = new Parcelable.Creator<About>()
                                                          {
                                                              public About createFromParcel(Parcel source)
                                                              {
                                                                  return new About(source);
                                                              }

                                                              public About[] newArray(int size)
                                                              {
                                                                  return new About[size];
                                                              }
                                                          };
}
