/*
 * Holds one label of a section drawing: its text, its position and its font size, all nullable.
 * The label passes through a Parcel by way of the Utils helpers in a fixed field order.
 */
package de.brilevia.modules.DAT.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A text drawn on a section's drawing; X and Y are fractions of the drawing's width and height.
 */
public class SectionText implements Parcelable {

    public String Text;
    /**
     * Example: X 0.5 and Y 0.25 place the text at half the width and a quarter of the height of
     * the drawing.
     */
    public Float X;
    public Float Y;
    public Float FontSize;

    public SectionText() {
    }

    protected SectionText(Parcel in) {
        // Reads Text, X, Y and FontSize in the same order as writeToParcel; a change to one order
        // must be made in the other.
        Text = Utils.readFromParcel(in);
        X = Utils.readFromParcel(in);
        Y = Utils.readFromParcel(in);
        FontSize = Utils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, Text);
        Utils.writeToParcel(dest, X);
        Utils.writeToParcel(dest, Y);
        Utils.writeToParcel(dest, FontSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SectionText> CREATOR = new Parcelable.Creator<SectionText>() {
        @Override
        public SectionText createFromParcel(Parcel source) {
            return new SectionText(source);
        }

        @Override
        public SectionText[] newArray(int size) {
            return new SectionText[size];
        }
    };
}
