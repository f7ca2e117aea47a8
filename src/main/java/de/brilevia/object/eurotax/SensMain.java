/*
 * Holds one main area of a graphic, whose Sens text stores a polygon outline as
 * semicolon-separated x and y values. getPoints parses that outline once, caches the points and
 * sets area as a side effect. reduceMemory then replaces Sens with its hash in sensibilityId, so
 * the area must be computed before Sens is cleared. Parcel, JSON and map conversion cover only the
 * six public record fields; area, points and sensibilityId are never written.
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

import de.brilevia.tools.PointF;
import de.brilevia.ui.EurotaxPicture;
import de.brilevia.ui.GraphSelectorView;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SensMain implements Parcelable, EurotaxPicture.Sens, GraphSelectorView.GraphPart
{
	public java.lang.Long MainSensID;

	public java.lang.Long GraphicID;
	public java.lang.String GraphicLink;
	public java.lang.String Desc;
	public java.lang.String Sens;
	public java.lang.String LinkPosition;

	/**
	 * Valid only after getPoints or computeArea has run; a new or unparcelled object reports 0.
	 */
	public double area;

	private List< de.brilevia.tools.PointF > points;

	/**
	 * Filled only by reduceMemory, so it is null until then.
	 */
	Integer sensibilityId;

	public SensMain()
	{
		// Default Constructor
	}

	/**
	 * Reads the six fields in writeToParcel order; the derived fields stay unset and are rebuilt
	 * on the next getPoints call.
	 */
	public SensMain( Parcel in )
	{
		this.MainSensID = Utils.readFromParcel( in );
		this.GraphicID = Utils.readFromParcel( in );
		this.GraphicLink = Utils.readFromParcel( in );
		this.Desc = Utils.readFromParcel( in );
		this.Sens = Utils.readFromParcel( in );
		this.LinkPosition = Utils.readFromParcel( in );
	}

	@Override
	public void writeToParcel( Parcel parcel, int flags )
	{
		Utils.writeToParcel( parcel, this.MainSensID );
		Utils.writeToParcel( parcel, this.GraphicID );
		Utils.writeToParcel( parcel, this.GraphicLink );
		Utils.writeToParcel( parcel, this.Desc );
		Utils.writeToParcel( parcel, this.Sens );
		Utils.writeToParcel( parcel, this.LinkPosition );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator< SensMain > CREATOR = new Parcelable.Creator< SensMain >()
	{
		@Override
		public SensMain createFromParcel( Parcel in )
		{
			return new SensMain( in );
		}

		@Override
		public SensMain[] newArray( int size )
		{
			return new SensMain[ size ];
		}
	};

	/**
	 * Non-object JSONdata makes getAsJsonObject throw. A JSON null under JSONkey returns null.
	 */
	public static SensMain fromJSON( String JSONdata, String JSONkey )
	{
		JsonElement dataObject = new JsonParser().parse( JSONdata );
		JsonElement itemElement = dataObject.getAsJsonObject().get( JSONkey );
		
		if( itemElement.isJsonNull() == false)
		{
			Gson gson= new GsonBuilder().create();
			return gson.fromJson( itemElement, SensMain.class );
		}
		
		return null;
	}

	/**
	 * A JSON null returns an empty list; otherwise the TypeToken tells Gson to build SensMain
	 * elements.
	 */
	public static List< SensMain > fromJSONList( String JSONdata, String JSONkey )
	{
		JsonObject dataObject = new JsonParser().parse( JSONdata ).getAsJsonObject();
		
		JsonElement itemElement = dataObject.get( JSONkey );
		
		List< SensMain > returnList = new ArrayList< SensMain >();
		
		if( itemElement.isJsonNull() == false)
		{
			Gson gson= new GsonBuilder().create();
			return gson.fromJson( itemElement, new TypeToken< ArrayList< SensMain > >()
			{
			}.getType() );
		}
		
		return returnList;
	}

	/**
	 * Null fields are skipped. After reduceMemory, Sens is null, so the key "Sens" disappears.
	 */
	public Map< String, Object > toMap()
	{
		Map< String, Object > returnMap = new LinkedHashMap< String, Object>();

		if( this.MainSensID != null )
			returnMap.put( "MainSensID", this.MainSensID );
		if( this.GraphicID != null )
			returnMap.put( "GraphicID", this.GraphicID );
		if( this.GraphicLink != null )
			returnMap.put( "GraphicLink", this.GraphicLink );
		if( this.Desc != null )
			returnMap.put( "Desc", this.Desc );
		if( this.Sens != null )
			returnMap.put( "Sens", this.Sens );
		if( this.LinkPosition != null )
			returnMap.put( "LinkPosition", this.LinkPosition );
		
		return returnMap;
	}

	@Override
	public double getArea()
	{
		return area;
	}

	@Override
	public String getGroup()
	{
		return this.GraphicLink;
	}

	@Override
	public Integer getSensibilityId()
	{
		return sensibilityId;
	}

	// Parses the "x;y;x;y..." outline and computes the polygon area (shoelace formula)
	@Override
	public List< PointF > getPoints()
	{
		// The cache means later changes to Sens are ignored once points exist.
		if( points == null )
		{
			area = 0;
			
			// Returns null without setting points, so area stays 0 and a later call tries again.
			if( (Sens == null) || Sens.isEmpty() )
				return points;
			
			points = new ArrayList< de.brilevia.tools.PointF >();
			String[] coords = Sens.split( ";" );
			PointF last = new PointF();
			// Sens must hold an even count of numeric tokens. Float.parseFloat throws
			// NumberFormatException for a non-number.
			for( int i = 0; i < coords.length; i+=2 )
			{
				float x = Float.parseFloat( coords[ i ] );
				float y = Float.parseFloat( coords[ i + 1 ] );
				
				PointF current =  new PointF( x, y );
				points.add( current );
				
				// Adds the cross product of consecutive points. For "0;0;2;0;2;2;0;2" the terms
				// are 0, 0, 4 and 4, a sum of 8.
				area += ( last.x * current.y ) - ( last.y * current.x );
				
				last = current;
			}
			
			if( points.size() > 1 )
			{
				last = points.get( 0 );
				PointF current = points.get( points.size() - 1 );
				// Closes the polygon from the last point back to the first, then halves and takes
				// the absolute value. In the square example the closing term is 0, so area = |8/2|
				// = 4.
				area += ( current.x * last.y ) - ( current.y * last.x );
				area = Math.abs( area / 2 );
			}
		}

		return points;
	}

	public void computeArea()
	{
		getPoints();
	}

	/**
	 * The steps within each item must stay in this order: computeArea parses Sens into cached
	 * points before Sens is dropped. Running reduceMemory again sets sensibilityId to 0, because
	 * Sens is then null.
	 */
	public static void reduceMemory( List< SensMain > list )
	{
		if( list == null )
			return;

		for( SensMain s : list )
		{
			s.computeArea();
			s.sensibilityId = s.Sens == null ? 0 : s.Sens.hashCode();
			s.Sens = null;
		}
	}

}
