/*
 * Carries a loaded section's drawing as raw encoded bytes together with its text and part row
 * lists. The bytes are decoded to a Bitmap only when getImage is called. The object is written to
 * a Parcel and read back field by field in a fixed order.
 */
package de.brilevia.modules.DAT.repository.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The drawing of a section (encoded image bytes) with its texts and part rows.
 */
public class SectionDetail implements Parcelable {

    public String SectionId;
    public byte[] Image;
    public List<SectionText> Texts;
    public List<SectionItem> Items;

    public SectionDetail() {
    }

    /**
     * Decodes the image bytes; null when there are none or they are no image.
     */
    public Bitmap getImage() {
        if (Image == null || Image.length == 0)
            return null;

        // Each call decodes the bytes anew, so a caller that draws the image often should keep the
        // Bitmap it gets.
        return BitmapFactory.decodeByteArray(Image, 0, Image.length);
    }

    protected SectionDetail(Parcel in) {
        SectionId = in.readString();
        // createByteArray and createTypedArrayList give back what writeByteArray and
        // writeTypedList wrote, null included. The read order here must match writeToParcel.
        Image = in.createByteArray();
        Texts = in.createTypedArrayList(SectionText.CREATOR);
        Items = in.createTypedArrayList(SectionItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: SectionId, Image, Texts, Items; the Parcel constructor reads in the same
        // sequence.
        dest.writeString(SectionId);
        dest.writeByteArray(Image);
        dest.writeTypedList(Texts);
        dest.writeTypedList(Items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SectionDetail> CREATOR = new Parcelable.Creator<SectionDetail>() {
        @Override
        public SectionDetail createFromParcel(Parcel source) {
            return new SectionDetail(source);
        }

        @Override
        public SectionDetail[] newArray(int size) {
            return new SectionDetail[size];
        }
    };
}
