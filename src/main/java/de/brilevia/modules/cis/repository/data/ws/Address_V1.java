/*
 * Holds one customer address for parcelling and turns it into display text. getFormattedText
 * gathers the parts through addLine, which drops null or empty ones, and joins what is left with
 * line breaks. nonEmpty applies the same filter so that ZIP and city share one line. Description
 * travels in the parcel but is not part of the text.
 */
package de.brilevia.modules.cis.repository.data.ws;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer address; Description names it (e.g. invoice address).
 */
public class Address_V1 implements Parcelable
{
    public String Description;
    public String Street;
    public String PostOfficeBox;
    public String ZIP;
    public String City;
    public String District;
    public String Country;

    public Address_V1()
    {
    }

    protected Address_V1(Parcel in)
    {
        Description = Utils.readFromParcel(in);
        Street = Utils.readFromParcel(in);
        PostOfficeBox = Utils.readFromParcel(in);
        ZIP = Utils.readFromParcel(in);
        City = Utils.readFromParcel(in);
        District = Utils.readFromParcel(in);
        Country = Utils.readFromParcel(in);
    }

    /**
     * One line per part, empty parts left out: street, post office box, zip and city, district,
     * country. Null for a null address.
     */
    public static String getFormattedText(Address_V1 address)
    {
        if (address == null)
            return null;

        List<String> lines = new ArrayList<>();
        addLine(lines, address.Street);
        addLine(lines, address.PostOfficeBox);
        // With ZIP "12345" and City "Town" this adds "12345 Town". With an empty ZIP it adds only
        // "Town". With both empty the join gives an empty string, which addLine then drops.
        addLine(lines, TextUtils.join(" ", nonEmpty(address.ZIP, address.City)));
        addLine(lines, address.District);
        addLine(lines, address.Country);

        // An address with no filled part yields an empty string, not null.
        return TextUtils.join("\n", lines);
    }

    static void addLine(List<String> lines, String line)
    {
        // TextUtils.isEmpty is true for null and for "", so both are skipped, while text of only
        // spaces is kept as a line.
        if (!TextUtils.isEmpty(line))
            lines.add(line);
    }

    static List<String> nonEmpty(String... parts)
    {
        List<String> result = new ArrayList<>();
        for (String part : parts)
            addLine(result, part);
        return result;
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
        Utils.writeToParcel(dest, Description);
        Utils.writeToParcel(dest, Street);
        Utils.writeToParcel(dest, PostOfficeBox);
        Utils.writeToParcel(dest, ZIP);
        Utils.writeToParcel(dest, City);
        Utils.writeToParcel(dest, District);
        Utils.writeToParcel(dest, Country);
    }

    public static final Parcelable.Creator<Address_V1> CREATOR = new Parcelable.Creator<Address_V1>()
    {
        @Override
        public Address_V1 createFromParcel(Parcel in)
        {
            return new Address_V1(in);
        }

        @Override
        public Address_V1[] newArray(int size)
        {
            return new Address_V1[size];
        }
    };
}
