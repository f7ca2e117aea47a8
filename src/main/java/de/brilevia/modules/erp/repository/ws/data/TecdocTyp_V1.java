/*
 * Vehicle type record with make, model and type numbers, date range, power in kW and hp,
 * displacement, cylinders, fuel, catalyst, brake, drive, body and transmission types, key numbers,
 * VIN, plate number and engine codes. Its primitive fields are zero when never set.
 */
package de.brilevia.modules.erp.repository.ws.data;

import java.util.List;

public class TecdocTyp_V1 {

	public int TecdocMakeNr;
	public int TecdocModelNr;
	public int TecdocTypNr;
	public String Description;
	public String FullDescription;
	public short DateFrom;
	public short DateTo;
	public short KwFrom;
	public short HpFrom;
	public short KwTo;
	public short HpTo;
	public short CcmTax;
	public short CcmTech;
	public short Cylinder;
	public short Liter;
	public String FuelType;
	public String CatalystType;
	public String BreakSystem;
	public String DriveType;
	public String BodyType;
	public short Type;
	public List<String> KeyNumbers;
	public String EngineMode;
	public String VehicleMode;
	public String Vin;
	public short ABS;
	public short ASR;
	public String TransmissionType;
	public String PlateNumber;
	public List<String> EngineCodes;
}
