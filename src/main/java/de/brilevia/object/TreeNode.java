/*
 * Holds one tree node that Gson parses from JSON whose keys match the upper-case field names, and
 * lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the seven fields in the same fixed order. fromJSON and fromJSONList read a
 * named member of a top-level JSON object, and toMap turns the non-null fields back into a
 * key-value map.
 */
package de.brilevia.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Repräsentiert einen Knoten eines Baums */
public class TreeNode implements Parcelable, Serializable
{
		//Nodenummer
		public Integer NODE;
		//Nodebezeichnung
		public String BEZ;
		//Anzahl Kindknoten
		public Short CNTCNODE;
		//Anzahl Teile
		public Short CNTGENART;
		//Sortierreihenfolge
		public Short SORTNR;
		//falls vorhanden, die Gruppe, zu der der Knoten gehört
		public Short GRPID;
		//Gruppenbezeichnung
		public String GRPBEZ;
				
		public TreeNode()
		{
			
		}
		
		/**
		 * Must read in the same order and with the same types as writeToParcel writes; a mismatch
		 * shifts every later value into the wrong field.
		 */
		public TreeNode(Parcel in)
		{
				NODE = (Integer)Utils.readFromParcel(in);
				BEZ = (String)Utils.readFromParcel(in);
				CNTCNODE = (Short)Utils.readFromParcel(in);
				CNTGENART = (Short)Utils.readFromParcel(in);
				SORTNR = (Short)Utils.readFromParcel(in);
				GRPID = (Short)Utils.readFromParcel(in);
				GRPBEZ = (String)Utils.readFromParcel(in);
		}
			
		@Override
		public int describeContents() 
		{
				return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) 
		{
				Utils.writeToParcel(out, NODE);
				Utils.writeToParcel(out, BEZ);
				Utils.writeToParcel(out, CNTCNODE);
				Utils.writeToParcel(out, CNTGENART);
				Utils.writeToParcel(out, SORTNR);
				Utils.writeToParcel(out, GRPID);
				Utils.writeToParcel(out, GRPBEZ);
		}
		
		/**
		 * Android uses this to rebuild single nodes and node arrays from a Parcel.
		 */
		public static final Parcelable.Creator<TreeNode> CREATOR = new Parcelable.Creator<TreeNode>()
		{
				public TreeNode createFromParcel(Parcel in) 
				{
						return new TreeNode(in);
				}
				
				public TreeNode[] newArray(int size) 
				{
						return new TreeNode[size];
				}
		};
		
		/**
		 * TreeNode ist im json serialisiert, deserialisiere dieses Objekt zu einem Object
		 * @param json JSON als String
		 * @return TreeNode-Objekt
		 */
		public static TreeNode fromJSON(String json, String name)
		{			
				// The named member of the top-level object is mapped field by field, and a JSON
				// null value gives null.
				JsonElement jsonElem = new JsonParser().parse(json).getAsJsonObject().get(name);
				TreeNode item = null;
				
				if(!jsonElem.isJsonNull())
				{
						Gson gson = new GsonBuilder().create();
			
						item = gson.fromJson(jsonElem, TreeNode.class);
				}
				
				return item;
		}
		
		/**
		 * TreeNode ist im json serialisiert, deserialisiere dieses Objekt zu einer Liste
		 * @param json JSON als String
		 * @return Liste von TreeNode-Objekten
		 */
		public static List<TreeNode> fromJSONList(String json, String name)
		{
				JsonElement jsonElem = new JsonParser().parse(json).getAsJsonObject().get(name);
				// Returned unchanged when the member is JSON null, so callers get an empty list
				// rather than null.
				List<TreeNode> items = new ArrayList<TreeNode>();
				
				if(!jsonElem.isJsonNull())
				{
						Gson gson = new GsonBuilder().create();
						Type KModType = new TypeToken<ArrayList<TreeNode>>(){}.getType();
						
						items = gson.fromJson(jsonElem, KModType);
				}
				
				return items;
		}
		
		public Map<String, Object> toMap()
		{
				// Keys follow field order, and null fields are skipped, so the map holds only
				// values that are present.
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				
				if(NODE != null)
					map.put("NODE", NODE);
				
				if(BEZ != null)
					map.put("BEZ", BEZ);
				
				if(CNTCNODE != null)
					map.put("CNTCNODE", CNTCNODE);
				
				if(CNTGENART != null)
					map.put("CNTGENART", CNTGENART);
				
				if(SORTNR != null)
					map.put("SORTNR", SORTNR);
				
				if(GRPID != null)
					map.put("GRPID", GRPID);
				
				if(GRPBEZ != null)
					map.put("GRPBEZ", GRPBEZ);
				
				return map;
		}
}
