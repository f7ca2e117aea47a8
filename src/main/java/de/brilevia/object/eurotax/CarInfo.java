/*
 * Carries a record of 43 public fields, three of them lists of Byte arrays, between a JSON service
 * reply, Android parcels and plain maps. fromJSON and fromJSONList read the member named jsonTree
 * out of a reply object and let Gson fill the fields by name. writeToParcel and the Parcel
 * constructor, which Android reaches through CREATOR, must stay in step field by field. toMap
 * lists only the fields that are not null. The class keeps no state besides its fields and needs
 * no call order.
 */
package de.brilevia.object.eurotax;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarInfo implements Parcelable {
  /**
   * Numeric fields are boxed types, so a member missing from the JSON stays null and toMap can
   * leave it out. A primitive would default to zero instead and always be mapped.
   */
  public Short CarTypeID;
  public String TypBez;
  public String Ausstattung;
  /**
   * BjVon through Hoehe are Strings, apart from the Short Tueren, so any numeric use of them needs
   * parsing by the caller.
   */
  public String BjVon;
  public String BjBis;
  public String KW;
  public String PS;
  public Short Tueren;
  public String Zyl;
  public String Ccm;
  public String Radstand;
  public String Laenge;
  public String Breite;
  public String Hoehe;
  public String Klasse;
  public String KrStoff;
  public String AufbauArt;
  public String MotArt;
  public String Kat;
  public String Abgas;
  public String Getriebe;
  public String AntrArt;
  public String Body;
  public Short Doors;
  public String DriveLayout;
  public String EngineArgmt;
  public String EtagCode;
  public String DispoFlag;
  public String Manufacturer;
  public Long CarID;
  public Integer KTypNr;
  public String LKZ;
  public String NatCode;
  public Long MechGraphicID;
  public Long BodyGraphicID;
  public Long InteriorGraphicID;
  /**
   * Each of the three graphics is kept as a file name plus a List of Byte arrays. Byte is boxed,
   * so every array element is an object and may be null.
   */
  public String MechGraphicFile;
  public List<Byte[]> MechGraphic;
  public String BodyGraphicFile;
  public List<Byte[]> BodyGraphic;
  public String InteriorGraphicFile;
  public List<Byte[]> InteriorGraphic;
  public Long MmtGrpID;


  public CarInfo() {
  }

  /**
   * Reads the 43 values in the same sequence writeToParcel wrote them, because a Parcel has no
   * field names. Each cast trusts that position, so an order mismatch shows up as a
   * ClassCastException or silently swapped values of the same type.
   */
  public CarInfo(Parcel src) {
    CarTypeID = (Short) Utils.readFromParcel(src);
    TypBez = (String) Utils.readFromParcel(src);
    Ausstattung = (String) Utils.readFromParcel(src);
    BjVon = (String) Utils.readFromParcel(src);
    BjBis = (String) Utils.readFromParcel(src);
    KW = (String) Utils.readFromParcel(src);
    PS = (String) Utils.readFromParcel(src);
    Tueren = (Short) Utils.readFromParcel(src);
    Zyl = (String) Utils.readFromParcel(src);
    Ccm = (String) Utils.readFromParcel(src);
    Radstand = (String) Utils.readFromParcel(src);
    Laenge = (String) Utils.readFromParcel(src);
    Breite = (String) Utils.readFromParcel(src);
    Hoehe = (String) Utils.readFromParcel(src);
    Klasse = (String) Utils.readFromParcel(src);
    KrStoff = (String) Utils.readFromParcel(src);
    AufbauArt = (String) Utils.readFromParcel(src);
    MotArt = (String) Utils.readFromParcel(src);
    Kat = (String) Utils.readFromParcel(src);
    Abgas = (String) Utils.readFromParcel(src);
    Getriebe = (String) Utils.readFromParcel(src);
    AntrArt = (String) Utils.readFromParcel(src);
    Body = (String) Utils.readFromParcel(src);
    Doors = (Short) Utils.readFromParcel(src);
    DriveLayout = (String) Utils.readFromParcel(src);
    EngineArgmt = (String) Utils.readFromParcel(src);
    EtagCode = (String) Utils.readFromParcel(src);
    DispoFlag = (String) Utils.readFromParcel(src);
    Manufacturer = (String) Utils.readFromParcel(src);
    CarID = (Long) Utils.readFromParcel(src);
    KTypNr = (Integer) Utils.readFromParcel(src);
    LKZ = (String) Utils.readFromParcel(src);
    NatCode = (String) Utils.readFromParcel(src);
    MechGraphicID = (Long) Utils.readFromParcel(src);
    BodyGraphicID = (Long) Utils.readFromParcel(src);
    InteriorGraphicID = (Long) Utils.readFromParcel(src);
    MechGraphicFile = (String) Utils.readFromParcel(src);
    // Because of erasure this cast checks only that the value is a List. The Byte[] element type
    // is not verified until an element is used.
    MechGraphic = (List<Byte[]>) Utils.readFromParcel(src);
    BodyGraphicFile = (String) Utils.readFromParcel(src);
    BodyGraphic = (List<Byte[]>) Utils.readFromParcel(src);
    InteriorGraphicFile = (String) Utils.readFromParcel(src);
    InteriorGraphic = (List<Byte[]>) Utils.readFromParcel(src);
    MmtGrpID = (Long) Utils.readFromParcel(src);
  }

  /**
   * Returning 0 declares that the parcel holds no special objects such as file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes all 43 fields in declaration order and does not use flags. A new field must be added
   * here and in the Parcel constructor at the same position.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    Utils.writeToParcel(dest, CarTypeID);
    Utils.writeToParcel(dest, TypBez);
    Utils.writeToParcel(dest, Ausstattung);
    Utils.writeToParcel(dest, BjVon);
    Utils.writeToParcel(dest, BjBis);
    Utils.writeToParcel(dest, KW);
    Utils.writeToParcel(dest, PS);
    Utils.writeToParcel(dest, Tueren);
    Utils.writeToParcel(dest, Zyl);
    Utils.writeToParcel(dest, Ccm);
    Utils.writeToParcel(dest, Radstand);
    Utils.writeToParcel(dest, Laenge);
    Utils.writeToParcel(dest, Breite);
    Utils.writeToParcel(dest, Hoehe);
    Utils.writeToParcel(dest, Klasse);
    Utils.writeToParcel(dest, KrStoff);
    Utils.writeToParcel(dest, AufbauArt);
    Utils.writeToParcel(dest, MotArt);
    Utils.writeToParcel(dest, Kat);
    Utils.writeToParcel(dest, Abgas);
    Utils.writeToParcel(dest, Getriebe);
    Utils.writeToParcel(dest, AntrArt);
    Utils.writeToParcel(dest, Body);
    Utils.writeToParcel(dest, Doors);
    Utils.writeToParcel(dest, DriveLayout);
    Utils.writeToParcel(dest, EngineArgmt);
    Utils.writeToParcel(dest, EtagCode);
    Utils.writeToParcel(dest, DispoFlag);
    Utils.writeToParcel(dest, Manufacturer);
    Utils.writeToParcel(dest, CarID);
    Utils.writeToParcel(dest, KTypNr);
    Utils.writeToParcel(dest, LKZ);
    Utils.writeToParcel(dest, NatCode);
    Utils.writeToParcel(dest, MechGraphicID);
    Utils.writeToParcel(dest, BodyGraphicID);
    Utils.writeToParcel(dest, InteriorGraphicID);
    Utils.writeToParcel(dest, MechGraphicFile);
    Utils.writeToParcel(dest, MechGraphic);
    Utils.writeToParcel(dest, BodyGraphicFile);
    Utils.writeToParcel(dest, BodyGraphic);
    Utils.writeToParcel(dest, InteriorGraphicFile);
    Utils.writeToParcel(dest, InteriorGraphic);
    Utils.writeToParcel(dest, MmtGrpID);
  }

	/**
	 * Creates a CarInfo Object from JSON
	 * @param serviceReturn JSON String
	 * @param jsonTree The root node
	 * @return a CarInfo Object
   */
	public static CarInfo fromJSON(String serviceReturn, String jsonTree){
		// Gson matches JSON member names to field names exactly, including case, so a reply member
		// must be spelled "KTypNr" to reach KTypNr. A JSON null under jsonTree gives null.
		JsonElement element = new JsonParser().parse(serviceReturn).getAsJsonObject().get(jsonTree);
		if(!element.isJsonNull()){
			Gson gson = new GsonBuilder().create();
			return gson.fromJson(element, CarInfo.class);
		}
		else
			return null;
	}

	/**
	 * Creates a List of CarInfo Objects from JSON
	 * @param serviceReturn JSON String
	 * @param jsonTree The root node
	 * @return List<CarInfo>
   */
	public static List<CarInfo> fromJSONList(String serviceReturn, String jsonTree){
		// The TypeToken keeps the generic element type so Gson builds CarInfo objects rather than
		// maps. A JSON null leaves the empty list in place.
		JsonElement element = new JsonParser().parse(serviceReturn).getAsJsonObject().get(jsonTree);
		List<CarInfo> objList = new ArrayList<CarInfo>();

		if(!element.isJsonNull()){
			Gson gson = new GsonBuilder().create();
			objList =  gson.fromJson(element, new TypeToken<ArrayList<CarInfo>>(){}.getType());
		}
		return objList;
	}

	/**
	 * Keys follow declaration order in the LinkedHashMap. With only CarTypeID and TypBez set, the
	 * map holds exactly those two. The graphic lists are put in as the same List objects, so
	 * changes made through the map reach this CarInfo.
	 */
	public Map<String, Object> toMap(){
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		
		if(CarTypeID!=null)
			map.put("CarTypeID", CarTypeID);
		if(TypBez!=null)
			map.put("TypBez", TypBez);
		if(Ausstattung!=null)
			map.put("Ausstattung", Ausstattung);
		if(BjVon!=null)
			map.put("BjVon", BjVon);
		if(BjBis!=null)
			map.put("BjBis", BjBis);
		if(KW!=null)
			map.put("KW", KW);
		if(PS!=null)
			map.put("PS", PS);
		if(Tueren!=null)
			map.put("Tueren", Tueren);
		if(Zyl!=null)
			map.put("Zyl", Zyl);
		if(Ccm!=null)
			map.put("Ccm", Ccm);
		if(Radstand!=null)
			map.put("Radstand", Radstand);
		if(Laenge!=null)
			map.put("Laenge", Laenge);
		if(Breite!=null)
			map.put("Breite", Breite);
		if(Hoehe!=null)
			map.put("Hoehe", Hoehe);
		if(Klasse!=null)
			map.put("Klasse", Klasse);
		if(KrStoff!=null)
			map.put("KrStoff", KrStoff);
		if(AufbauArt!=null)
			map.put("AufbauArt", AufbauArt);
		if(MotArt!=null)
			map.put("MotArt", MotArt);
		if(Kat!=null)
			map.put("Kat", Kat);
		if(Abgas!=null)
			map.put("Abgas", Abgas);
		if(Getriebe!=null)
			map.put("Getriebe", Getriebe);
		if(AntrArt!=null)
			map.put("AntrArt", AntrArt);
		if(Body!=null)
			map.put("Body", Body);
		if(Doors!=null)
			map.put("Doors", Doors);
		if(DriveLayout!=null)
			map.put("DriveLayout", DriveLayout);
		if(EngineArgmt!=null)
			map.put("EngineArgmt", EngineArgmt);
		if(EtagCode!=null)
			map.put("EtagCode", EtagCode);
		if(DispoFlag!=null)
			map.put("DispoFlag", DispoFlag);
		if(Manufacturer!=null)
			map.put("Manufacturer", Manufacturer);
		if(CarID!=null)
			map.put("CarID", CarID);
		if(KTypNr!=null)
			map.put("KTypNr", KTypNr);
		if(LKZ!=null)
			map.put("LKZ", LKZ);
		if(NatCode!=null)
			map.put("NatCode", NatCode);
		if(MechGraphicID!=null)
			map.put("MechGraphicID", MechGraphicID);
		if(BodyGraphicID!=null)
			map.put("BodyGraphicID", BodyGraphicID);
		if(InteriorGraphicID!=null)
			map.put("InteriorGraphicID", InteriorGraphicID);
		if(MechGraphicFile!=null)
			map.put("MechGraphicFile", MechGraphicFile);
		if(MechGraphic!=null)
			map.put("MechGraphic", MechGraphic);
		if(BodyGraphicFile!=null)
			map.put("BodyGraphicFile", BodyGraphicFile);
		if(BodyGraphic!=null)
			map.put("BodyGraphic", BodyGraphic);
		if(InteriorGraphicFile!=null)
			map.put("InteriorGraphicFile", InteriorGraphicFile);
		if(InteriorGraphic!=null)
			map.put("InteriorGraphic", InteriorGraphic);
		if(MmtGrpID!=null)
			map.put("MmtGrpID", MmtGrpID);
		return map;
	}

  /**
   * Android looks up this public static CREATOR field to rebuild CarInfo objects. createFromParcel
   * hands off to the Parcel constructor, and newArray returns an array of nulls of the requested
   * size.
   */
  public static final Parcelable.Creator<CarInfo> CREATOR = new Creator<CarInfo>() {

    @Override
    public CarInfo createFromParcel(Parcel source) {
      return new CarInfo(source);
    }

    @Override
    public CarInfo[] newArray(int size) {
      return new CarInfo[size];
    }
  };

}
