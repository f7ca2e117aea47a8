/*
 * Parcelable holder for a title, description and time text.
 */
package de.brilevia.modules.repairTimes.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

public class VorFolge implements Parcelable
{

	public String Title;
	public String Description;
	public String Time;

	public VorFolge()
	{

	}

	/**
	 * Reads Title, Description and Time in the same order writeToParcel writes them; changing the
	 * order on one side only would swap the values after a round trip.
	 */
	protected VorFolge(Parcel in)
	{
		this.Title = Utils.readFromParcel(in);
		this.Description = Utils.readFromParcel(in);
		this.Time = Utils.readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Utils.writeToParcel(dest, this.Title);
		Utils.writeToParcel(dest, this.Description);
		Utils.writeToParcel(dest, this.Time);
	}

	@Override
	public int describeContents()
	{
		// No special contents such as file descriptors are flagged.
		return 0;
	}

	public static final Parcelable.Creator<VorFolge> CREATOR = new Parcelable.Creator<VorFolge>()
	{
		@Override
		public VorFolge createFromParcel(Parcel source)
		{
			return new VorFolge(source);
		}

		@Override
		public VorFolge[] newArray(int size)
		{
			return new VorFolge[size];
		}
	};
	
}
