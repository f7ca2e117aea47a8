/*
 * Parcelable copy of one top generic article, filled by TopGenArtsDataLoader. The fields cross
 * Parcel boundaries in the order GenArtNr, GenBez, Thumb: writeToParcel writes them in that order
 * and the Parcel constructor reads them back in it.
 */
package de.brilevia.modules.topGenArts.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

public class TopGenArt implements Parcelable
{
	public Long		GenArtNr;
	public String	GenBez;
	public String	Thumb;

	public TopGenArt()
	{
	}

	protected TopGenArt(Parcel in)
	{
		// Each cast relies on the value read matching the order of the writes; a mismatch fails
		// with a ClassCastException.
		this.GenArtNr = (Long) Utils.readFromParcel(in);
		this.GenBez = (String) Utils.readFromParcel(in);
		this.Thumb = (String) Utils.readFromParcel(in);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Utils.writeToParcel(dest, this.GenArtNr);
		Utils.writeToParcel(dest, this.GenBez);
		Utils.writeToParcel(dest, this.Thumb);
	}

	public static final Creator<TopGenArt> CREATOR = new Creator<TopGenArt>()
	{
		@Override
		public TopGenArt createFromParcel(Parcel in)
		{
			return new TopGenArt(in);
		}

		@Override
		public TopGenArt[] newArray(int size)
		{
			return new TopGenArt[size];
		}
	};
}
