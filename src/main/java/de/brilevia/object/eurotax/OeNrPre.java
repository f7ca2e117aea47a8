/*
 * Holds one record of a number string, a count, a description and a manufacturer. It converts the
 * record to and from an Android Parcel through the Parcel constructor, writeToParcel and CREATOR,
 * from JSON taken under one key of a top-level object, and into an ordered key/value map.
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

public class OeNrPre implements Parcelable
{
	public java.lang.String OeNr;
	public java.lang.Long OeNrPreCnt;
	public java.lang.String Description;
	public java.lang.String Manufacturer;

	public OeNrPre()
	{
		// Default Constructor
	}

	/**
	 * Reads in exactly the sequence writeToParcel writes; both methods must change together.
	 */
	public OeNrPre( Parcel in )
	{
		this.OeNr = Utils.readFromParcel( in );
		this.OeNrPreCnt = Utils.readFromParcel( in );
		this.Description = Utils.readFromParcel( in );
		this.Manufacturer = Utils.readFromParcel( in );
	}

	@Override
	public void writeToParcel( Parcel parcel, int flags )
	{
		Utils.writeToParcel( parcel, this.OeNr );
		Utils.writeToParcel( parcel, this.OeNrPreCnt );
		Utils.writeToParcel( parcel, this.Description );
		Utils.writeToParcel( parcel, this.Manufacturer );
	}

	@Override
	public int describeContents()
	{
		// Zero means no file descriptors are among the contents.
		return 0;
	}

	public static final Parcelable.Creator< OeNrPre > CREATOR = new Parcelable.Creator< OeNrPre >()
	{
		@Override
		public OeNrPre createFromParcel( Parcel in )
		{
			return new OeNrPre( in );
		}

		@Override
		public OeNrPre[] newArray( int size )
		{
			return new OeNrPre[ size ];
		}
	};

	/**
	 * Takes the root as a JsonElement and converts it with getAsJsonObject, which throws
	 * IllegalStateException for non-object input. A JSON null under JSONkey returns null;
	 * otherwise Gson fills matching field names.
	 */
	public static OeNrPre fromJSON( String JSONdata, String JSONkey )
	{
		JsonElement dataObject = new JsonParser().parse( JSONdata );
		JsonElement itemElement = dataObject.getAsJsonObject().get( JSONkey );
		
		if( itemElement.isJsonNull() == false)
		{
			Gson gson= new GsonBuilder().create();
			return gson.fromJson( itemElement, OeNrPre.class );
		}
		
		return null;
	}

	/**
	 * A JSON null under JSONkey returns an empty list; otherwise the array is decoded, with the
	 * TypeToken keeping OeNrPre as the element type.
	 */
	public static List< OeNrPre > fromJSONList( String JSONdata, String JSONkey )
	{
		JsonObject dataObject = new JsonParser().parse( JSONdata ).getAsJsonObject();
		
		JsonElement itemElement = dataObject.get( JSONkey );
		
		List< OeNrPre > returnList = new ArrayList< OeNrPre >();
		
		if( itemElement.isJsonNull() == false)
		{
			Gson gson= new GsonBuilder().create();
			return gson.fromJson( itemElement, new TypeToken< ArrayList< OeNrPre > >()
			{
			}.getType() );
		}
		
		return returnList;
	}

	/**
	 * Only non-null fields appear, keyed by field name in declaration order.
	 */
	public Map< String, Object > toMap()
	{
		Map< String, Object > returnMap = new LinkedHashMap< String, Object>();

		if( this.OeNr != null )
			returnMap.put( "OeNr", this.OeNr );
		if( this.OeNrPreCnt != null )
			returnMap.put( "OeNrPreCnt", this.OeNrPreCnt );
		if( this.Description != null )
			returnMap.put( "Description", this.Description );
		if( this.Manufacturer != null )
			returnMap.put( "Manufacturer", this.Manufacturer );
		
		return returnMap;
	}
}
