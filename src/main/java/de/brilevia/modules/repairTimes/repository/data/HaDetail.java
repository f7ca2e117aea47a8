package de.brilevia.modules.repairTimes.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Details of one work item: notes, included work steps and the preparation / follow-up / not
 * included work items, grouped under their heading.
 */
public class HaDetail implements Parcelable
{

	public List<String> Hinweis;
	public List<Vb> Vb;
	public Map<String, List<VorFolge>> VorFolge;

	public HaDetail()
	{

	}

	/**
	 * The VorFolge map is read back as a LinkedHashMap, so the headings keep their order (the
	 * order of the tabs). A null map or list stays null.
	 */
	protected HaDetail(Parcel in)
	{
		this.Hinweis = in.createStringArrayList();
		this.Vb = in.createTypedArrayList(de.brilevia.modules.repairTimes.repository.data.Vb.CREATOR);

		int size = in.readInt();
		if (size >= 0)
		{
			this.VorFolge = new LinkedHashMap<>();
			for (int i = 0; i < size; i++)
			{
				String key = in.readString();
				ArrayList<VorFolge> value = in.createTypedArrayList(de.brilevia.modules.repairTimes.repository.data.VorFolge.CREATOR);
				this.VorFolge.put(key, value);
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeStringList(this.Hinweis);
		dest.writeTypedList(this.Vb);

		if (this.VorFolge == null)
		{
			dest.writeInt(-1);
		}
		else
		{
			dest.writeInt(this.VorFolge.size());
			for (Map.Entry<String, List<VorFolge>> entry : this.VorFolge.entrySet())
			{
				dest.writeString(entry.getKey());
				dest.writeTypedList(entry.getValue());
			}
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<HaDetail> CREATOR = new Parcelable.Creator<HaDetail>()
	{
		@Override
		public HaDetail createFromParcel(Parcel source)
		{
			return new HaDetail(source);
		}

		@Override
		public HaDetail[] newArray(int size)
		{
			return new HaDetail[size];
		}
	};

}
