/*
 * Carries one article's six fields between a JSON service reply, Android parcels and plain maps.
 * fromJSON and fromJSONList take the member named jsonTree from the reply object and let Gson fill
 * the fields by matching names. writeToParcel and the Parcel constructor, reached through CREATOR,
 * move the fields through Utils in one fixed order, and toMap copies only the fields that are set.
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

public class Article implements Parcelable {
  public String OeNr;
  public Double Price;
  public String Description;
  public Long GenArt;
  public Long KritNr;
  public String KritWert;


  public Article() {
  }

  /**
   * A Parcel is read back in sequence, so this reads the fields in exactly the order writeToParcel
   * writes them. Moving or adding a field on one side only would shift every later value into the
   * wrong field and cast.
   */
  public Article(Parcel src) {
    OeNr = (String) Utils.readFromParcel(src);
    Price = (Double) Utils.readFromParcel(src);
    Description = (String) Utils.readFromParcel(src);
    GenArt = (Long) Utils.readFromParcel(src);
    KritNr = (Long) Utils.readFromParcel(src);
    KritWert = (String) Utils.readFromParcel(src);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    Utils.writeToParcel(dest, OeNr);
    Utils.writeToParcel(dest, Price);
    Utils.writeToParcel(dest, Description);
    Utils.writeToParcel(dest, GenArt);
    Utils.writeToParcel(dest, KritNr);
    Utils.writeToParcel(dest, KritWert);
  }

	/**
	 * Creates a Article Object from JSON
	 * @param serviceReturn JSON String
	 * @param jsonTree The root node
	 * @return a Article Object
   */
	public static Article fromJSON(String serviceReturn, String jsonTree){
		// The parsed root must be a JSON object. A JSON null under jsonTree returns null instead
		// of an Article.
		JsonElement element = new JsonParser().parse(serviceReturn).getAsJsonObject().get(jsonTree);
		if(!element.isJsonNull()){
			Gson gson = new GsonBuilder().create();
			return gson.fromJson(element, Article.class);
		}
		else
			return null;
	}

	/**
	 * Creates a List of Article Objects from JSON
	 * @param serviceReturn JSON String
	 * @param jsonTree The root node
	 * @return List<Article>
   */
	public static List<Article> fromJSONList(String serviceReturn, String jsonTree){
		// A JSON null under jsonTree keeps the empty ArrayList, so callers get an empty list, not
		// null.
		JsonElement element = new JsonParser().parse(serviceReturn).getAsJsonObject().get(jsonTree);
		List<Article> objList = new ArrayList<Article>();

		if(!element.isJsonNull()){
			Gson gson = new GsonBuilder().create();
			objList =  gson.fromJson(element, new TypeToken<ArrayList<Article>>(){}.getType());
		}
		return objList;
	}

	/**
	 * LinkedHashMap keeps keys in field order and null fields are skipped. An Article with only
	 * OeNr and Price set yields two entries, OeNr then Price.
	 */
	public Map<String, Object> toMap(){
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		
		if(OeNr!=null)
			map.put("OeNr", OeNr);
		if(Price!=null)
			map.put("Price", Price);
		if(Description!=null)
			map.put("Description", Description);
		if(GenArt!=null)
			map.put("GenArt", GenArt);
		if(KritNr!=null)
			map.put("KritNr", KritNr);
		if(KritWert!=null)
			map.put("KritWert", KritWert);
		return map;
	}

  public static final Parcelable.Creator<Article> CREATOR = new Creator<Article>() {

    @Override
    public Article createFromParcel(Parcel source) {
      return new Article(source);
    }

    @Override
    public Article[] newArray(int size) {
      return new Article[size];
    }
  };

}
