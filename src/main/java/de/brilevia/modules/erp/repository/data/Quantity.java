/*
 * Pairs a description with an optional integer count and makes it Parcelable and Serializable. The
 * no-argument constructor leaves both fields null. CREATOR unparcels through the Parcel
 * constructor, which reads Description and then Value, mirroring writeToParcel.
 */
package de.brilevia.modules.erp.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.io.Serializable;

public class Quantity implements Parcelable, Serializable {

	public String Description;
	public Integer Value;

	public Quantity() {
	}
	/*
	 * Parcelable support
	 */
	public Quantity(Parcel src) {
		Description = Utils.readFromParcel(src);
		Value = Utils.readFromParcel(src);
	}

	// Parcelable Contract
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must stay identical to the read order in the Parcel constructor.
		Utils.writeToParcel(dest, Description);
		Utils.writeToParcel(dest, Value);
	}

	public static final Parcelable.Creator<Quantity> CREATOR = new Parcelable.Creator<Quantity>() {

		@Override
		public Quantity createFromParcel(Parcel source) {
			return new Quantity(source);
		}

		@Override
		public Quantity[] newArray(int size) {
			return new Quantity[size];
		}

	};
}
