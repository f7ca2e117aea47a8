/*
 * Holds one service data vehicle type (title, years, CCM, KW, code) and carries it across Android
 * Parcel boundaries. writeToParcel writes the six fields through the Utils helpers, and the Parcel
 * constructor reads them back in the same order, so the two sequences must always change together.
 */
package de.brilevia.modules.serviceData.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * A service data vehicle type (engine variant) of one vehicle.
 */
public class Type implements Parcelable {

	public Integer Id;
	public String Title;
	public String Years;
	public String CCM;
	public String KW;
	public String Code;

	public Type() {

	}

	/**
	 * The reads must follow writeToParcel field for field; a field added in only one of them
	 * shifts every later value into the wrong field.
	 */
	protected Type(Parcel in) {
		Id = Utils.readFromParcel(in);
		Title = Utils.readFromParcel(in);
		Years = Utils.readFromParcel(in);
		CCM = Utils.readFromParcel(in);
		KW = Utils.readFromParcel(in);
		Code = Utils.readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Utils.writeToParcel(dest, Id);
		Utils.writeToParcel(dest, Title);
		Utils.writeToParcel(dest, Years);
		Utils.writeToParcel(dest, CCM);
		Utils.writeToParcel(dest, KW);
		Utils.writeToParcel(dest, Code);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android's Parcelable mechanism uses this static CREATOR to rebuild Type instances and
	 * arrays; it only delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {

		@Override
		public Type createFromParcel(Parcel source) {
			return new Type(source);
		}

		@Override
		public Type[] newArray(int size) {
			return new Type[size];
		}
	};
}
