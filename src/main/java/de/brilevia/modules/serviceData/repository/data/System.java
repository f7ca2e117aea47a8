package de.brilevia.modules.serviceData.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * One interval of a system: Id is the interval number, SystemId the system number.
 */
public class System implements Parcelable {

	public Integer Id;
	public Integer SystemId;
	public String Header;
	public String Title;

	public System() {

	}

	/**
	 * Key of one system interval, e.g. "12_3" for SystemId 12 and interval 3. A null item gives
	 * null.
	 */
	public static String getKey(System item) {
		if ( item == null )
			return null;

		return String.format("%s_%s", item.SystemId, item.Id);
	}

	/**
	 * Two systems are equal when their system and interval numbers are; two nulls are equal.
	 */
	public static boolean equals(System a, System b) {
		if ( a == b )
			return true;

		if ( a == null || b == null )
			return false;

		return Utils.nullSafeEquals(a.SystemId, b.SystemId) && Utils.nullSafeEquals(a.Id, b.Id);
	}

	protected System(Parcel in) {
		Id = Utils.readFromParcel(in);
		SystemId = Utils.readFromParcel(in);
		Header = Utils.readFromParcel(in);
		Title = Utils.readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Utils.writeToParcel(dest, Id);
		Utils.writeToParcel(dest, SystemId);
		Utils.writeToParcel(dest, Header);
		Utils.writeToParcel(dest, Title);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<System> CREATOR = new Parcelable.Creator<System>() {

		@Override
		public System createFromParcel(Parcel source) {
			return new System(source);
		}

		@Override
		public System[] newArray(int size) {
			return new System[size];
		}
	};
}
