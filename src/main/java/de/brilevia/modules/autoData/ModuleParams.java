/*
 * Holds the auto-data module's selection (catalog type, the kTypeNr and name fields, chosen
 * AutoDataType, chosen AutoDataLink, TMA_State) and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one field order, and CREATOR lets
 * Android rebuild instances from a Parcel.
 */
package de.brilevia.modules.autoData;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.autoData.repository.data.AutoDataLink;
import de.brilevia.modules.autoData.repository.data.AutoDataType;
import de.brilevia.util.Utils;

public class ModuleParams implements Parcelable {
	public ECatalogType catalogType;
	public Integer kTypeNr;
	public String kTypeName;
	public String typeName;

	public AutoDataType type;
	public AutoDataLink link;
	public TMA_State tmaState;

	public ModuleParams() {
	}

	/**
	 * Only tmaState goes through TMA_State.copy; every other field is assigned directly, so the
	 * AutoDataType and AutoDataLink objects are shared with the original.
	 */
	public ModuleParams copy() {
		ModuleParams copy = new ModuleParams();
		copy.catalogType = this.catalogType;
		copy.kTypeNr = this.kTypeNr;
		copy.kTypeName = this.kTypeName;
		copy.typeName = this.typeName;
		copy.type = this.type;
		copy.link = this.link;
		copy.tmaState = TMA_State.copy(this.tmaState);
		return copy;
	}

	/**
	 * Each of these accessors returns null when no type or link has been chosen, so callers do not
	 * need their own null checks.
	 */
	public String getAutoDataTypeId() {
		return type != null ? type.Id : null;
	}

	public String getAutoDataLink() {
		return link != null ? link.Link : null;
	}

	public String getAutoDataLinkName() {
		return link != null ? link.Name : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		Utils.writeToParcel(parcel, this.catalogType);
		Utils.writeToParcel(parcel, this.kTypeNr);
		Utils.writeToParcel(parcel, this.kTypeName);
		Utils.writeToParcel(parcel, this.typeName);
		Utils.writeToParcel(parcel, this.type);
		Utils.writeToParcel(parcel, this.link);
		Utils.writeToParcel(parcel, this.tmaState);
	}

	/**
	 * The enum and object fields pass their class to Utils.readFromParcel, while the Integer and
	 * String fields are read without one.
	 */
	protected ModuleParams(Parcel in) {
		this.catalogType = (ECatalogType)Utils.readFromParcel(in, ECatalogType.class);
		this.kTypeNr = (Integer)Utils.readFromParcel(in);
		this.kTypeName = (String)Utils.readFromParcel(in);
		this.typeName = (String)Utils.readFromParcel(in);
		this.type = (AutoDataType)Utils.readFromParcel(in, AutoDataType.class);
		this.link = (AutoDataLink)Utils.readFromParcel(in, AutoDataLink.class);
		this.tmaState = (TMA_State)Utils.readFromParcel(in, TMA_State.class);
	}

	public static final Creator<ModuleParams> CREATOR = new Creator<ModuleParams>() {
		@Override
		public ModuleParams createFromParcel(Parcel source) {
			return new ModuleParams(source);
		}

		@Override
		public ModuleParams[] newArray(int size) {
			return new ModuleParams[size];
		}
	};

}
