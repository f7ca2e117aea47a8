/*
 * Parcelable model of a Ha entry with its texts, flags, GENARTNR list and detail. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. A field added to one
 * must therefore be added to the other at the same position. Identity is the Id, used by getKey
 * and the static equals.
 */
package de.brilevia.modules.repairTimes.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.util.List;

public class Ha implements Parcelable
{

	public String Id;
	public String Header;
	public String Title;
	public String Description;
	public String Time;
	public Integer HinNr;
	public Long VknIdNr;
	public boolean HasVB;
	public boolean HasVorFolge;
	public boolean Enabled;
	/**
	 * Stays null until HaGenArtsIdsDataLoader fills it; a non-null value makes that loader skip
	 * the web call.
	 */
	public List<Long> GenArtNrs;
	public HaDetail Detail;

	public Ha()
	{

	}

	protected Ha(Parcel in)
	{
		this.Id = Utils.readFromParcel(in);
		this.Header = Utils.readFromParcel(in);
		this.Title = Utils.readFromParcel(in);
		this.Description = Utils.readFromParcel(in);
		this.Time = Utils.readFromParcel(in);
		this.HinNr = Utils.readFromParcel(in);
		this.VknIdNr = Utils.readFromParcel(in);
		this.HasVB = Utils.readFromParcel(in);
		this.HasVorFolge = Utils.readFromParcel(in);
		this.Enabled = Utils.readFromParcel(in);
		this.GenArtNrs = Utils.readFromParcel(in);
		this.Detail = Utils.readFromParcel(in, HaDetail.class);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Utils.writeToParcel(dest, this.Id);
		Utils.writeToParcel(dest, this.Header);
		Utils.writeToParcel(dest, this.Title);
		Utils.writeToParcel(dest, this.Description);
		Utils.writeToParcel(dest, this.Time);
		Utils.writeToParcel(dest, this.HinNr);
		Utils.writeToParcel(dest, this.VknIdNr);
		Utils.writeToParcel(dest, this.HasVB);
		Utils.writeToParcel(dest, this.HasVorFolge);
		Utils.writeToParcel(dest, this.Enabled);
		Utils.writeToParcel(dest, this.GenArtNrs);
		Utils.writeToParcel(dest, this.Detail);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<Ha> CREATOR = new Parcelable.Creator<Ha>()
	{
		@Override
		public Ha createFromParcel(Parcel source)
		{
			return new Ha(source);
		}

		@Override
		public Ha[] newArray(int size)
		{
			return new Ha[size];
		}
	};

	public static String getKey(Ha item)
	{
		return (item != null ? item.Id : null);
	}

	/**
	 * Two nulls are equal, and a null lhs never equals a non-null rhs. Otherwise the Ids are
	 * compared, so a null rhs gives false through String.equals(null).
	 */
	public static boolean equals(Ha lhs, Ha rhs)
	{
		if (lhs == null)
		{
			return (rhs == null);
		}
		return getKey(lhs).equals(getKey(rhs));
	}

}
