/*
 * Collects tree ids from a JSON object whose "Items" array holds objects carrying TREEID_PKW,
 * UNITREEID, TREEID_NKW and TREEID_ACHS. fromJson registers the class as its own Gson
 * deserializer, which walks that array into a fresh Trees, and getTreeId then picks one id by
 * catalog type.
 */
package de.brilevia.object;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import de.brilevia.enums.ECatalogType;

import java.lang.reflect.Type;

public class Trees  implements JsonDeserializer<Trees>
{
		public Integer TREEID_PKW;
		public Integer UNITREEID;
		public Integer TREEID_NKW;
		public Integer TREEID_ACHS;
		
		public Integer getTreeId(ECatalogType type)
		{
				// Motorcycle shares the PKW id, and TREEID_ACHS is never returned here; a null or
				// any other type yields null.
				if(type == null)
						return null;
				else if(type == ECatalogType.Nkw)
						return TREEID_NKW; 
				else if(type == ECatalogType.Pkw)
						return TREEID_PKW;
				else if(type == ECatalogType.Universal)
						return UNITREEID;
				else if(type == ECatalogType.Motorcycle) 
						return TREEID_PKW;
				else
						return null;
		}
		

		// parse json string back to object
		@Override
		public Trees deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException 
		{
				// A fresh instance is filled so that the adapter object registered in fromJson
				// stays untouched.
				Trees companies = new Trees();

		        JsonElement items = json.getAsJsonObject().get("Items");
		        // A missing or JSON-null "Items" leaves all four ids null.
		        JsonArray array = (items == null || items.isJsonNull()) ? null : items.getAsJsonArray();

		        if(array != null) 
		        {
			        for (int i = 0; i < array.size(); i++) 
			        {
			        		
			                JsonObject object = array.get(i).getAsJsonObject();	
			                
			                // Each element overwrites earlier values, so when several elements
			                // carry the same id the last non-null one wins; a null value keeps
			                // what was set before.
			                if(!object.get("TREEID_PKW").isJsonNull()) 
			                	companies.TREEID_PKW = object.get("TREEID_PKW").getAsInt();
			                if(!object.get("UNITREEID").isJsonNull()) 
			                	companies.UNITREEID = object.get("UNITREEID").getAsInt();
			                if(!object.get("TREEID_NKW").isJsonNull()) 
			                	companies.TREEID_NKW = object.get("TREEID_NKW").getAsInt();
			                if(!object.get("TREEID_ACHS").isJsonNull()) 
			                	companies.TREEID_ACHS = object.get("TREEID_ACHS").getAsInt();
			        }
				
		        }
		        
		        return companies;
		}
	
		/** Liefert die im JSON-Format gespeicherten Tree-IDs */
		public static Trees fromJson(String json) throws JsonSyntaxException
		{
				GsonBuilder gsonBuilder = new GsonBuilder();
				// A custom deserializer is needed because the ids sit inside the "Items" array
				// rather than as top-level fields.
				gsonBuilder.registerTypeAdapter(Trees.class, new Trees());
				Gson gson = gsonBuilder.create();
				return gson.fromJson(json, Trees.class);
		}
}
