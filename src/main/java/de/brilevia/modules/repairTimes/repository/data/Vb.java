/*
 * Parcelable pair of title and description; the Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR lets HaDetail rebuild its Vb list.
 */
package de.brilevia.modules.repairTimes.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A work step included in a work item (shown on the includes tab).
 */
public class Vb implements Parcelable
{

	public String Title;
	public String Description;

	public Vb()
	{

	}

	/**
	 * Reads Title before Description; changing the order on only one side would swap the two
	 * strings.
	 */
	protected Vb(Parcel in)
	{
		this.Title = Utils.readFromParcel(in);
		this.Description = Utils.readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Utils.writeToParcel(dest, this.Title);
		Utils.writeToParcel(dest, this.Description);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<Vb> CREATOR = new Parcelable.Creator<Vb>()
	{
		@Override
		public Vb createFromParcel(Parcel source)
		{
			return new Vb(source);
		}

		@Override
		public Vb[] newArray(int size)
		{
			return new Vb[size];
		}
	};

}
