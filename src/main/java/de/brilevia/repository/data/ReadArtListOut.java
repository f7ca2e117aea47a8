/*
 * Carries an article list with its search level, maximum count and page count. It can move between
 * Android components as a Parcelable and can also be serialized. toMap turns it into a key/value
 * form.
 */
package de.brilevia.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.object.Article;
import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReadArtListOut implements Parcelable, Serializable {

	public List<Article> Artikel;
	public Integer SearchLevel;
	public Integer MaxCount;
	public Integer PageCount;
	
	/**
	 * Android rebuilds instances from a Parcel through this CREATOR, using the Parcel constructor
	 * below.
	 */
	public static final Parcelable.Creator<ReadArtListOut> CREATOR = new Parcelable.Creator<ReadArtListOut>() {
		@Override
		public ReadArtListOut createFromParcel(Parcel source) {
			return new ReadArtListOut(source);
		}
		@Override
		public ReadArtListOut[] newArray(int size) {
			return new ReadArtListOut[size];
		}
	};
	
	public ReadArtListOut() {
	}	
	
	/**
	 * Reads fields in the same order writeToParcel writes them (Artikel, SearchLevel, MaxCount,
	 * PageCount); changing either side alone would mix up the values.
	 */
	public ReadArtListOut(Parcel source) {
		Artikel = Utils.readFromParcel(source, Article.class);
		SearchLevel = Utils.readFromParcel(source);
		MaxCount = Utils.readFromParcel(source);
		PageCount = Utils.readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Utils.writeToParcel(dest,Artikel);
		Utils.writeToParcel(dest,SearchLevel);
		Utils.writeToParcel(dest,MaxCount);
		Utils.writeToParcel(dest,PageCount);
	}

	public Map<String, Object> toMap() {
		// A LinkedHashMap keeps the keys in insertion order, and null fields are left out entirely
		// instead of being stored as null.
		Map<String, Object> map = new LinkedHashMap<String, Object>();

		if(Artikel!=null) {
			map.put("Artikel", Artikel);
		}
		if(SearchLevel!=null) {
			map.put("SearchLevel", SearchLevel);
		}
		if(MaxCount!=null) {
			map.put("MaxCount", MaxCount);
		}
		if(PageCount!=null) {
			map.put("PageCount", PageCount);
		}

		return map;
	}


}
