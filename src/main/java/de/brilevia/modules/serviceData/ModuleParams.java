/*
 * Carries the vehicle and selection state that the service-data screens share: the vehicle type
 * number and name, the chosen service data type, the chosen system entry and a TMA_State. The
 * getters return null instead of throwing while type or system is unset. Instances move between
 * Android components as Parcelable, and the parcel constructor must read fields in the order
 * writeToParcel writes them.
 */
package de.brilevia.modules.serviceData;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.data.TMA_State;
import de.brilevia.modules.serviceData.repository.data.System;
import de.brilevia.modules.serviceData.repository.data.Type;
import de.brilevia.util.Utils;

public class ModuleParams implements  Parcelable {
	
	// Vehicle search criteria!
	public Integer kTypeNr;
	public String kTypeName;
	public String serviceDataTypeName;
	public Type serviceDataType;

	// User params selection
	public System system; // System Id bzw. Intervall Id
	public TMA_State tmaState;
	
	
	public ModuleParams() {
		
	}
	
	/**
	 * Null until a service data type has been chosen.
	 */
	public Integer getServiceDataTypeId() {
		if ( serviceDataType != null ) {
			return serviceDataType.Id;
		}
		
		return null;
	}
	
	public String getServiceDataTypeName() {
		return serviceDataTypeName;
	}
	
	
	/**
	 * Returns the system number, see SystemDataLoader.
	 */
	public Integer getSystemNr() {
		// A single System entry holds two numbers: SystemId, the system number returned here, and
		// Id, the interval number returned by getIntervalNr (Converter fills them from SYSTEMNR
		// and INTERVALNR).
		if ( system != null ) {
			return system.SystemId;
		}
		
		return null;
	}
	
	public Integer getIntervalNr() {
		if ( system != null ) {
			return system.Id;
		}
		
		return null;
	}
	
	
	/**
	 * Returns the system name, see SystemDataLoader.
	 */
	public String getSystemName() {
		if ( system != null ) {
			return system.Title;
		}
		
		return null;
	}
	
	
	/**
	 * A null argument gives null. The result shares the same Type reference, while tmaState is a
	 * fresh object from TMA_State.copy.
	 */
	public static ModuleParams copy(ModuleParams  old) {
		if ( old != null ) {
			ModuleParams args = new ModuleParams();
			
			args.kTypeNr = old.kTypeNr;
			args.kTypeName = old.kTypeName;
			args.serviceDataType = old.serviceDataType;
			args.serviceDataTypeName = old.serviceDataTypeName;
			args.tmaState = TMA_State.copy(old.tmaState);
			
			return args;
		}
		
		return null;
	}
	
	
	public static final Parcelable.Creator<ModuleParams> CREATOR = new Parcelable.Creator<ModuleParams>() {

		@Override
		public ModuleParams createFromParcel(Parcel source) {
			return new ModuleParams(source);
		}

		@Override
		public ModuleParams[] newArray(int size) {
			return new ModuleParams[size];
		}
	};
	
	/**
	 * Reads kTypeNr, kTypeName, serviceDataType, serviceDataTypeName, tmaState in exactly
	 * writeToParcel's order; changing the order on one side only would misread the parcel.
	 */
	protected ModuleParams(Parcel $in) {
		kTypeNr = (Integer)Utils.readFromParcel($in);
		kTypeName = (String)Utils.readFromParcel($in);
		serviceDataType = (Type) Utils.readFromParcel($in,Type.class);
		serviceDataTypeName = (String)Utils.readFromParcel($in);
		tmaState = (TMA_State) Utils.readFromParcel($in,TMA_State.class);
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Utils.writeToParcel(dest, kTypeNr);
		Utils.writeToParcel(dest, kTypeName);
		Utils.writeToParcel(dest, serviceDataType);
		Utils.writeToParcel(dest, serviceDataTypeName);
		
		Utils.writeToParcel(dest, tmaState);
	}
}
