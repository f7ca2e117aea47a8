package de.brilevia.modules.DAT.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.tools.PointF;
import de.brilevia.util.Utils;

import java.util.List;

/**
 * A part row of a section: its group (the tappable polygon it belongs to), its polygon points as
 * fractions of the drawing and the polygon's area.
 */
public class SectionItem implements Parcelable {

    public Integer Group;
    public Integer SecArtId;
    public Integer SectionId;
    public String Text;
    public boolean Available;
    public boolean Checked;
    public List<PointF> Points;
    public double Area;

    public SectionItem() {
    }

    protected SectionItem(Parcel in) {
        Group = Utils.readFromParcel(in);
        SecArtId = Utils.readFromParcel(in);
        SectionId = Utils.readFromParcel(in);
        Text = Utils.readFromParcel(in);
        Available = (Boolean) Utils.readFromParcel(in);
        Checked = (Boolean) Utils.readFromParcel(in);
        Points = Utils.readFromParcel(in, PointF.class);
        Area = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Group);
        Utils.writeToParcel(dest, SecArtId);
        Utils.writeToParcel(dest, SectionId);
        Utils.writeToParcel(dest, Text);
        Utils.writeToParcel(dest, Available);
        Utils.writeToParcel(dest, Checked);
        // The points are Serializable, so the list is written as a value list.
        Utils.writeToParcel(dest, Points);
        dest.writeDouble(Area);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SectionItem> CREATOR = new Parcelable.Creator<SectionItem>() {
        @Override
        public SectionItem createFromParcel(Parcel source) {
            return new SectionItem(source);
        }

        @Override
        public SectionItem[] newArray(int size) {
            return new SectionItem[size];
        }
    };
}
