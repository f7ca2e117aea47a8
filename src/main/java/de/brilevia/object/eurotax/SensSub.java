/*
 * Holds one sub area of a graphic with its outline in Sens, along with sort, number, make and
 * criteria fields. It converts the record between an Android Parcel, Gson-decoded JSON under one
 * key of a top-level object, and an ordered map. getPoints turns the semicolon-separated outline
 * into cached points and computes the polygon area as a side effect. reduceMemory keeps the
 * points, area and a hash of Sens, then clears Sens. The fifteen record fields go through every
 * conversion; area, points and sensibilityId do not.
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

public class SensSub implements Parcelable, EurotaxPicture.Sens, GraphSelectorView.GraphPart
{
	public java.lang.Long SubSensID;
	public java.lang.Long GraphicID;
	public java.lang.String GraphicLink;
	public java.lang.String Sort;
	public java.lang.String Desc;
	public java.lang.String Sens;
	public java.lang.String GenKrit;
	public java.lang.String OeNr;
	public java.lang.String OeNrPreCnt;
	public java.lang.Integer MakeCode;
	public java.lang.Long KritBit;
	public java.lang.String LinkPosition;
	public java.lang.String Info;
	public java.lang.String Manufacturer;
	public java.lang.String GenArts;
	
	
	/**
	 * Holds the shoelace area only after getPoints or computeArea has run; before that it is 0.
	 */
	public double area;

	/**
	 * Lazily built by getPoints; once set, it is returned as is and never rebuilt from Sens.
	 */
	private List< de.brilevia.tools.PointF > points;

	/**
	 * Set only by reduceMemory; null for objects that never went through it.
	 */
	Integer sensibilityId;

	public SensSub()
	{
		// Default Constructor
	}

	/**
	 * The order must mirror writeToParcel. The derived fields are not in the parcel, so an
	 * unparcelled SensSub has area 0 until getPoints runs.
	 */
	public SensSub( Parcel in )
	{
		this.SubSensID = Utils.readFromParcel( in );
		this.GraphicID = Utils.readFromParcel( in );
		this.GraphicLink = Utils.readFromParcel( in );
		this.Sort = Utils.readFromParcel( in );
		this.Desc = Utils.readFromParcel( in );
		this.Sens = Utils.readFromParcel( in );
		this.GenKrit = Utils.readFromParcel( in );
		this.OeNr = Utils.readFromParcel( in );
		this.OeNrPreCnt = Utils.readFromParcel( in );
		this.MakeCode = Utils.readFromParcel( in );
		this.KritBit = Utils.readFromParcel( in );
		this.LinkPosition = Utils.readFromParcel( in );
		this.Info = Utils.readFromParcel( in );
		this.Manufacturer = Utils.readFromParcel( in );
		this.GenArts = Utils.readFromParcel( in );
	}

	@Override
	public void writeToParcel( Parcel parcel, int flags )
	{
		Utils.writeToParcel( parcel, this.SubSensID );
		Utils.writeToParcel( parcel, this.GraphicID );
		Utils.writeToParcel( parcel, this.GraphicLink );
		Utils.writeToParcel( parcel, this.Sort );
		Utils.writeToParcel( parcel, this.Desc );
		Utils.writeToParcel( parcel, this.Sens );
		Utils.writeToParcel( parcel, this.GenKrit );
		Utils.writeToParcel( parcel, this.OeNr );
		Utils.writeToParcel( parcel, this.OeNrPreCnt );
		Utils.writeToParcel( parcel, this.MakeCode );
		Utils.writeToParcel( parcel, this.KritBit );
		Utils.writeToParcel( parcel, this.LinkPosition );
		Utils.writeToParcel( parcel, this.Info );
		Utils.writeToParcel( parcel, this.Manufacturer );
		Utils.writeToParcel( parcel, this.GenArts );
	}

	@Override
	public int describeContents()
	{
		// Zero means no file descriptors are in the parcel.
		return 0;
	}

	public static final Parcelable.Creator< SensSub > CREATOR = new Parcelable.Creator< SensSub >()
	{
		@Override
		public SensSub createFromParcel( Parcel in )
		{
			return new SensSub( in );
		}

		@Override
		public SensSub[] newArray( int size )
		{
			return new SensSub[ size ];
		}
	};

	/**
	 * Non-object JSONdata makes getAsJsonObject throw IllegalStateException. A JSON null under
	 * JSONkey returns null; otherwise Gson fills fields whose names match the JSON members.
	 */
	public static SensSub fromJSON( String JSONdata, String JSONkey )
	{
		JsonElement dataObject = new JsonParser().parse( JSONdata );
		JsonElement itemElement = dataObject.getAsJsonObject().get( JSONkey );
		
		if( itemElement.isJsonNull() == false)
		{
			Gson gson= new GsonBuilder().create();
			return gson.fromJson( itemElement, SensSub.class );
		}
		
		return null;
	}

	/**
	 * Returns an empty list for a JSON null; otherwise the TypeToken makes Gson decode each array
	 * element as a SensSub.
	 */
	public static List< SensSub > fromJSONList( String JSONdata, String JSONkey )
	{
		JsonObject dataObject = new JsonParser().parse( JSONdata ).getAsJsonObject();
		
		JsonElement itemElement = dataObject.get( JSONkey );
		
		List< SensSub > returnList = new ArrayList< SensSub >();
		
		if( itemElement.isJsonNull() == false)
		{
			Gson gson= new GsonBuilder().create();
			return gson.fromJson( itemElement, new TypeToken< ArrayList< SensSub > >()
			{
			}.getType() );
		}
		
		return returnList;
	}

	/**
	 * Null fields are left out, and the rest follow declaration order. Once reduceMemory has run,
	 * Sens is null and no longer appears.
	 */
	public Map< String, Object > toMap()
	{
		Map< String, Object > returnMap = new LinkedHashMap< String, Object>();

		if( this.SubSensID != null )
			returnMap.put( "SubSensID", this.SubSensID );
		if( this.GraphicID != null )
			returnMap.put( "GraphicID", this.GraphicID );
		if( this.GraphicLink != null )
			returnMap.put( "GraphicLink", this.GraphicLink );
		if( this.Sort != null )
			returnMap.put( "Sort", this.Sort );
		if( this.Desc != null )
			returnMap.put( "Desc", this.Desc );
		if( this.Sens != null )
			returnMap.put( "Sens", this.Sens );
		if( this.GenKrit != null )
			returnMap.put( "GenKrit", this.GenKrit );
		if( this.OeNr != null )
			returnMap.put( "OeNr", this.OeNr );
		if( this.OeNrPreCnt != null )
			returnMap.put( "OeNrPreCnt", this.OeNrPreCnt );
		if( this.MakeCode != null )
			returnMap.put( "MakeCode", this.MakeCode );
		if( this.KritBit != null )
			returnMap.put( "KritBit", this.KritBit );
		if( this.LinkPosition != null )
			returnMap.put( "LinkPosition", this.LinkPosition );
		if( this.Info != null )
			returnMap.put( "Info", this.Info );
		if( this.Manufacturer != null )
			returnMap.put( "Manufacturer", this.Manufacturer );
		if( this.GenArts != null )
			returnMap.put( "GenArts", this.GenArts );
		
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
		// The grouping key here is Sort.
		return this.Sort;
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
		// The cache check means area is computed only once, on the first call with a non-empty
		// Sens.
		if( points == null )
		{
			area = 0;
			
			// Null or empty Sens leaves points null and area 0, so the next call parses again.
			if( (Sens == null) || Sens.isEmpty() )
				return points;
			
			points = new ArrayList< de.brilevia.tools.PointF >();
			String[] coords = Sens.split( ";" );
			PointF last = new PointF();
			// Steps two tokens at a time as an x,y pair; the token count must be even and each
			// token numeric.
			for( int i = 0; i < coords.length; i+=2 )
			{
				float x = Float.parseFloat( coords[ i ] );
				float y = Float.parseFloat( coords[ i + 1 ] );
				
				PointF current =  new PointF( x, y );
				points.add( current );
				
				// Sums the cross products of consecutive points. For the triangle "0;0;4;0;0;3"
				// the terms are 0, 0 and 12, a sum of 12.
				area += ( last.x * current.y ) - ( last.y * current.x );
				
				last = current;
			}
			
			if( points.size() > 1 )
			{
				last = points.get( 0 );
				PointF current = points.get( points.size() - 1 );
				// Adds the edge from the last point back to the first. In the triangle, (0*0 -
				// 3*0) = 0, so area = |12/2| = 6.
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
	 * computeArea must run before Sens is set to null, because getPoints needs Sens to build the
	 * cached points. A second pass finds Sens null and sets sensibilityId to 0.
	 */
	public static void reduceMemory( List< SensSub > list )
	{
		if( list == null )
			return;

		for( SensSub s : list )
		{
			s.computeArea();
			s.sensibilityId = s.Sens == null ? 0 : s.Sens.hashCode();
			s.Sens = null;
		}
	}
}
