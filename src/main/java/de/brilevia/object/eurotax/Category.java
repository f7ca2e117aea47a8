/*
 * Carries one category value between Gson JSON, Android parcels and maps, like the other classes
 * in this package, and adds a display form of CategoryVal. geFormattedCategoryVal builds that form
 * on first call and keeps it in a private field that is neither parcelled nor put in toMap.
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Category implements Parcelable {
  public Long CarID;
  public Integer SortOrder;
  public Integer CategoryNo;
  public String CategoryDesc;
  public String CategoryVal;

  /**
   * Holds the first geFormattedCategoryVal result and is never reset, so later changes to
   * CategoryVal or CategoryNo do not change the returned text.
   */
  private String formattedCategoryVal;

  public Category() {
  }

  /**
   * Reads in the write order of writeToParcel. The cached formatted value is not part of the
   * parcel, so a rebuilt Category formats again on first use.
   */
  public Category(Parcel src) {
    CarID = (Long) Utils.readFromParcel(src);
    SortOrder = (Integer) Utils.readFromParcel(src);
    CategoryNo = (Integer) Utils.readFromParcel(src);
    CategoryDesc = (String) Utils.readFromParcel(src);
    CategoryVal = (String) Utils.readFromParcel(src);
  }

  /**
   * gets a formatted string of the CategoryVal; for category 6 both parts
   * of the range are formatted as years
   *
   * @return formatted category value
   */
  public String geFormattedCategoryVal() {
    if (this.formattedCategoryVal == null) {

      String catVal = this.CategoryVal;

      // Only category 6 is reformatted. split with limit 2 cuts at the first hyphen only:
      // "1998-2003" gives "1998" and "2003", while "1998-2003-x" gives "1998" and "2003-x". The
      // callback trims a part and formats it with Utils.formatYear, and Utils.join links the
      // results with " - ".
      if (this.CategoryNo == 6) {
        catVal = Utils.join(Utils
            .translate(Arrays.asList(catVal.split("-", 2)), new Utils.Function<String, String>() {
              @Override
              public String perform(String source) {
                return Utils.formatYear(source.trim());
              }
            }), " - ");
      }

      this.formattedCategoryVal = catVal;
    }
    return this.formattedCategoryVal;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    Utils.writeToParcel(dest, CarID);
    Utils.writeToParcel(dest, SortOrder);
    Utils.writeToParcel(dest, CategoryNo);
    Utils.writeToParcel(dest, CategoryDesc);
    Utils.writeToParcel(dest, CategoryVal);
  }

	/**
	 * Creates a Category Object from JSON
	 * @param serviceReturn JSON String
	 * @param jsonTree The root node
	 * @return a Category Object
   */
	public static Category fromJSON(String serviceReturn, String jsonTree){
		// A JSON null under jsonTree returns null.
		JsonElement element = new JsonParser().parse(serviceReturn).getAsJsonObject().get(jsonTree);
		if(!element.isJsonNull()){
			Gson gson = new GsonBuilder().create();
			return gson.fromJson(element, Category.class);
		}
		else
			return null;
	}

	/**
	 * Creates a List of Category Objects from JSON
	 * @param serviceReturn JSON String
	 * @param jsonTree The root node
	 * @return List<Category>
   */
	public static List<Category> fromJSONList(String serviceReturn, String jsonTree){
		JsonElement element = new JsonParser().parse(serviceReturn).getAsJsonObject().get(jsonTree);
		List<Category> objList = new ArrayList<Category>();

		if(!element.isJsonNull()){
			Gson gson = new GsonBuilder().create();
			objList =  gson.fromJson(element, new TypeToken<ArrayList<Category>>(){}.getType());
		}
		return objList;
	}

	/**
	 * Null fields are skipped, and the formatted value is never included.
	 */
	public Map<String, Object> toMap(){
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		
		if(CarID!=null)
			map.put("CarID", CarID);
		if(SortOrder!=null)
			map.put("SortOrder", SortOrder);
		if(CategoryNo!=null)
			map.put("CategoryNo", CategoryNo);
		if(CategoryDesc!=null)
			map.put("CategoryDesc", CategoryDesc);
		if(CategoryVal!=null)
			map.put("CategoryVal", CategoryVal);
		return map;
	}

  public static final Parcelable.Creator<Category> CREATOR = new Creator<Category>() {

    @Override
    public Category createFromParcel(Parcel source) {
      return new Category(source);
    }

    @Override
    public Category[] newArray(int size) {
      return new Category[size];
    }
  };

}
