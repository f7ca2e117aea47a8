/*
 * Parcelable service interval position whose fields are written and read back through Utils in one
 * fixed order: Id, Header, Title, Description, Enabled, Checked.
 */
package de.brilevia.modules.serviceData.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * One position of a service interval. Enabled positions have generic articles and can be checked.
 */
public class Interval implements Parcelable {

	public Integer Id;
	public String Header;
	public String Title;
	public String Description;
	public boolean Enabled;
	public boolean Checked;

	public Interval() {

	}

	/**
	 * Reads in the same order as writeToParcel; the two flags come back as Boolean and are
	 * unboxed, and a new field must be added at the same spot on both sides.
	 */
	protected Interval(Parcel in) {
		Id = Utils.readFromParcel(in);
		Header = Utils.readFromParcel(in);
		Title = Utils.readFromParcel(in);
		Description = Utils.readFromParcel(in);
		Enabled = (Boolean) Utils.readFromParcel(in);
		Checked = (Boolean) Utils.readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Utils.writeToParcel(dest, Id);
		Utils.writeToParcel(dest, Header);
		Utils.writeToParcel(dest, Title);
		Utils.writeToParcel(dest, Description);
		Utils.writeToParcel(dest, Enabled);
		Utils.writeToParcel(dest, Checked);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Interval> CREATOR = new Parcelable.Creator<Interval>() {

		@Override
		public Interval createFromParcel(Parcel source) {
			return new Interval(source);
		}

		@Override
		public Interval[] newArray(int size) {
			return new Interval[size];
		}
	};
}
