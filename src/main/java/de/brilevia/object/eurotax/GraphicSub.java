/*
 * Holds one graphic record, an ID and five text fields, and converts it between three forms: an
 * Android Parcel, Gson-decoded JSON and an ordered key/value map. For the Parcel, writeToParcel
 * writes the fields and CREATOR rebuilds the object through the Parcel constructor. The JSON
 * methods read the value stored under one key of a top-level JSON object.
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

public class GraphicSub implements Parcelable
{
	public java.lang.Long GraphicID;
	public java.lang.String GraphicFileMid;
	public java.lang.String GraphicMid;
	public java.lang.String GraphicFile;
	public java.lang.String Graphic;
	public java.lang.String Desc;



	public GraphicSub()
	{
		// Default Constructor
	}

	/**
	 * A Parcel is read sequentially, so this order must match writeToParcel exactly; a new field
	 * goes into the same position in both methods.
	 */
	public GraphicSub( Parcel in )
	{
		this.GraphicID = Utils.readFromParcel( in );
		this.GraphicFileMid = Utils.readFromParcel( in );
		this.GraphicMid = Utils.readFromParcel( in );
		this.GraphicFile = Utils.readFromParcel( in );
		this.Graphic = Utils.readFromParcel( in );
		this.Desc = Utils.readFromParcel( in );
	}

	@Override
	public void writeToParcel( Parcel parcel, int flags )
	{
		Utils.writeToParcel( parcel, this.GraphicID );
		Utils.writeToParcel( parcel, this.GraphicFileMid );
		Utils.writeToParcel( parcel, this.GraphicMid );
		Utils.writeToParcel( parcel, this.GraphicFile );
		Utils.writeToParcel( parcel, this.Graphic );
		Utils.writeToParcel( parcel, this.Desc );
	}

	@Override
	public int describeContents()
	{
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	public static final Parcelable.Creator< GraphicSub > CREATOR = new Parcelable.Creator< GraphicSub >()
	{
		@Override
		public GraphicSub createFromParcel( Parcel in )
		{
			return new GraphicSub( in );
		}

		@Override
		public GraphicSub[] newArray( int size )
		{
			return new GraphicSub[ size ];
		}
	};

	/**
	 * JSONdata must be a JSON object, otherwise getAsJsonObject throws IllegalStateException. The
	 * value under JSONkey is mapped onto the public fields by name, and an explicit JSON null
	 * returns null.
	 */
	public static GraphicSub fromJSON( String JSONdata, String JSONkey )
	{
		JsonObject dataObject = new JsonParser().parse( JSONdata ).getAsJsonObject();
		
		JsonElement itemElement = dataObject.get( JSONkey );
		
		if( itemElement.isJsonNull() == false)
		{
			Gson gson= new GsonBuilder().create();
			return gson.fromJson( itemElement, GraphicSub.class );
		}
		
		return null;
	}

	/**
	 * Looks up the key the same way as fromJSON but expects a JSON array; a JSON null returns a
	 * new empty list rather than null.
	 */
	public static List< GraphicSub > fromJSONList( String JSONdata, String JSONkey )
	{
		JsonObject dataObject = new JsonParser().parse( JSONdata ).getAsJsonObject();
		
		JsonElement itemElement = dataObject.get( JSONkey );
		
		List< GraphicSub > returnList = new ArrayList< GraphicSub >();
		
		if( itemElement.isJsonNull() == false)
		{
			Gson gson= new GsonBuilder().create();
			// The anonymous TypeToken subclass keeps the ArrayList element type at runtime, so
			// Gson builds GraphicSub items.
			return gson.fromJson( itemElement, new TypeToken< ArrayList< GraphicSub > >()
			{
			}.getType() );
		}
		
		return returnList;
	}

	/**
	 * Keys equal the field names and null fields are skipped. For example, with only GraphicID 7
	 * and Desc set, the map holds GraphicID then Desc.
	 */
	public Map< String, Object > toMap()
	{
		Map< String, Object > returnMap = new LinkedHashMap< String, Object>();

		if( this.GraphicID != null )
			returnMap.put( "GraphicID", this.GraphicID );
		if( this.GraphicFileMid != null )
			returnMap.put( "GraphicFileMid", this.GraphicFileMid );
		if( this.GraphicMid != null )
			returnMap.put( "GraphicMid", this.GraphicMid );
		if( this.GraphicFile != null )
			returnMap.put( "GraphicFile", this.GraphicFile );
		if( this.Graphic != null )
			returnMap.put( "Graphic", this.Graphic );
		if( this.Desc != null )
			returnMap.put( "Desc", this.Desc );
		
		return returnMap;
	}
}
