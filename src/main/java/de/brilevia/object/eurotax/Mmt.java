/*
 * Holds one record that links a main graphic to a sub graphic, with an ID, description, file,
 * graphic and link for each side plus a shared LinkDesc. It converts the record between an Android
 * Parcel, Gson-decoded JSON taken from one key of a top-level object, and an ordered key/value
 * map. writeToParcel and the Parcel constructor share one fixed field sequence, and CREATOR calls
 * that constructor when the platform unparcels an Mmt.
 */
package de.brilevia.object.eurotax;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Mmt implements Parcelable
{
	/**
	 * Gson fills these public fields by matching JSON member names exactly, so renaming a field
	 * changes which JSON member it reads.
	 */
	public java.lang.String LinkDesc;
	public java.lang.Long MainGraphicID;
	public java.lang.String MainDesc;
	public java.lang.String MainGraphicFile;
	public java.lang.String MainGraphic;
	public java.lang.String MainGraphicLink;
	public java.lang.Long SubGraphicID;
	public java.lang.String SubDesc;
	public java.lang.String SubGraphicFile;
	public java.lang.String SubGraphic;
	public java.lang.String SubGraphicLink;

	public Mmt()
	{
		// Default Constructor
	}

	/**
	 * Fields are read back in the order writeToParcel wrote them. Moving or adding one line on
	 * only one side shifts every later value into the wrong field.
	 */
	public Mmt( Parcel in )
	{
		this.LinkDesc = Utils.readFromParcel( in );
		this.MainGraphicID = Utils.readFromParcel( in );
		this.MainDesc = Utils.readFromParcel( in );
		this.MainGraphicFile = Utils.readFromParcel( in );
		this.MainGraphic = Utils.readFromParcel( in );
		this.MainGraphicLink = Utils.readFromParcel( in );
		this.SubGraphicID = Utils.readFromParcel( in );
		this.SubDesc = Utils.readFromParcel( in );
		this.SubGraphicFile = Utils.readFromParcel( in );
		this.SubGraphic = Utils.readFromParcel( in );
		this.SubGraphicLink = Utils.readFromParcel( in );
	}

	@Override
	public void writeToParcel( Parcel parcel, int flags )
	{
		Utils.writeToParcel( parcel, this.LinkDesc );
		Utils.writeToParcel( parcel, this.MainGraphicID );
		Utils.writeToParcel( parcel, this.MainDesc );
		Utils.writeToParcel( parcel, this.MainGraphicFile );
		Utils.writeToParcel( parcel, this.MainGraphic );
		Utils.writeToParcel( parcel, this.MainGraphicLink );
		Utils.writeToParcel( parcel, this.SubGraphicID );
		Utils.writeToParcel( parcel, this.SubDesc );
		Utils.writeToParcel( parcel, this.SubGraphicFile );
		Utils.writeToParcel( parcel, this.SubGraphic );
		Utils.writeToParcel( parcel, this.SubGraphicLink );
	}

	@Override
	public int describeContents()
	{
		// Zero means no file descriptors are written into the parcel.
		return 0;
	}

	public static final Parcelable.Creator< Mmt > CREATOR = new Parcelable.Creator< Mmt >()
	{
		@Override
		public Mmt createFromParcel( Parcel in )
		{
			return new Mmt( in );
		}

		@Override
		public Mmt[] newArray( int size )
		{
			return new Mmt[ size ];
		}
	};

	/**
	 * getAsJsonObject throws IllegalStateException unless JSONdata is a JSON object. A JSON null
	 * stored under JSONkey yields null. Otherwise Gson creates a new Mmt and fills the fields
	 * whose names match the JSON members.
	 */
	public static Mmt fromJSON( String JSONdata, String JSONkey )
	{
		JsonObject dataObject = new JsonParser().parse( JSONdata ).getAsJsonObject();
		
		JsonElement itemElement = dataObject.get( JSONkey );
		
		if( itemElement.isJsonNull() == false)
		{
			Gson gson= new GsonBuilder().create();
			return gson.fromJson( itemElement, Mmt.class );
		}
		
		return null;
	}

	/**
	 * Expects a JSON array under JSONkey. A JSON null returns an empty ArrayList, so callers can
	 * iterate the result without a null check in that case.
	 */
	public static List< Mmt > fromJSONList( String JSONdata, String JSONkey )
	{
		JsonObject dataObject = new JsonParser().parse( JSONdata ).getAsJsonObject();
		
		JsonElement itemElement = dataObject.get( JSONkey );
		
		List< Mmt > returnList = new ArrayList< Mmt >();
		
		if( itemElement.isJsonNull() == false)
		{
			Gson gson= new GsonBuilder().create();
			// The TypeToken subclass captures ArrayList<Mmt> at runtime, so each array element is
			// decoded as an Mmt.
			return gson.fromJson( itemElement, new TypeToken< ArrayList< Mmt > >()
			{
			}.getType() );
		}
		
		return returnList;
	}

	/**
	 * The LinkedHashMap keeps the declaration order, LinkDesc first and SubGraphicLink last, and
	 * null fields are left out. A record holding only MainGraphicID 3 gives a one-entry map.
	 */
	public Map< String, Object > toMap()
	{
		Map< String, Object > returnMap = new LinkedHashMap< String, Object>();

		if( this.LinkDesc != null )
			returnMap.put( "LinkDesc", this.LinkDesc );
		if( this.MainGraphicID != null )
			returnMap.put( "MainGraphicID", this.MainGraphicID );
		if( this.MainDesc != null )
			returnMap.put( "MainDesc", this.MainDesc );
		if( this.MainGraphicFile != null )
			returnMap.put( "MainGraphicFile", this.MainGraphicFile );
		if( this.MainGraphic != null )
			returnMap.put( "MainGraphic", this.MainGraphic );
		if( this.MainGraphicLink != null )
			returnMap.put( "MainGraphicLink", this.MainGraphicLink );
		if( this.SubGraphicID != null )
			returnMap.put( "SubGraphicID", this.SubGraphicID );
		if( this.SubDesc != null )
			returnMap.put( "SubDesc", this.SubDesc );
		if( this.SubGraphicFile != null )
			returnMap.put( "SubGraphicFile", this.SubGraphicFile );
		if( this.SubGraphic != null )
			returnMap.put( "SubGraphic", this.SubGraphic );
		if( this.SubGraphicLink != null )
			returnMap.put( "SubGraphicLink", this.SubGraphicLink );
		
		return returnMap;
	}
}
