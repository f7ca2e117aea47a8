/*
 * Keeps one SearchAreaFilterItem per search area in an insertion-ordered map. The constructor
 * either reuses another instance's map or builds a fresh one from the areas allowed for the
 * domain. setData must come after that constructor: it stores the server counts, records a key
 * from its arguments, fills each item's count and rebuilds SearchAreaCount from the map.
 * equals(int, boolean, boolean) then tells whether the stored data was loaded for the same
 * arguments.
 */
package de.brilevia.repository.data.articleList;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.object.common.partSearch.ESearchArea;
import de.brilevia.object.common.partSearch.SearchAreaCount_V1;
import de.brilevia.object.parts.search.CountArtListOutV_1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DirectSearchCountData implements Serializable {

	public Integer ArtMaxCount;

	public CountArtListOutV_1 data;
	public List<SearchAreaFilterItem> SearchAreaCount;
	
	/**
	 * Stays null after the no-arg constructor, so setData and selectAllSearchAreas need the other
	 * constructor first.
	 */
	Map<ESearchArea, SearchAreaFilterItem> map;

	CountDataKey key;
	
	public DirectSearchCountData() {
	}	

	public DirectSearchCountData(AppContext context,Context androidContext, DirectSearchCountData countData, ArticleDirectSearchDomain domain) {
		// Passing existing count data shares its map and item objects, so checked states carry
		// over to this instance.
		map = getMap(context,androidContext,domain, countData);
	}

	public void setData(CountArtListOutV_1 data, int modeIndex, boolean mylist, boolean re_calc) {
		// The key is recorded even when data is null; all areas then get count 0 and ArtMaxCount
		// keeps its previous value.
		key = new CountDataKey(modeIndex, mylist, re_calc);
		this.data = data;
		List<SearchAreaCount_V1> counts = null;
		if(data!=null) {
			counts = data.SearchAreaCount;
			ArtMaxCount = data.ArtMaxCount;
		}

		for(ESearchArea searchArea: map.keySet()) {
			SearchAreaFilterItem item = map.get(searchArea);
			item.setCount(getAreaCount(searchArea,counts));		
		}
		
		// A new list over the same items, in the map's area order.
		SearchAreaCount = new ArrayList<SearchAreaFilterItem>(map.values());
	}

	// Sums the counts of all entries whose area bits are contained in the given search area
	int getAreaCount(ESearchArea searchArea, List<SearchAreaCount_V1> counts) {
		int count = 0;
		if(counts!=null) {
			for(SearchAreaCount_V1 areaCount: counts) {
				// An entry counts when all of its bits are set in the area code: for code 6
				// (binary 110), an entry with area 2 matches but one with area 3 does not, and an
				// entry with area 0 always matches.
				if((searchArea.getCode()&areaCount.ESearchArea)==areaCount.ESearchArea) {
					count += areaCount.Count;
				}
			}
		}


		return count;
		
	}

	public void selectAllSearchAreas() {
		for(SearchAreaFilterItem area: map.values()) {
			area.setChecked(true);
		}
	}

	/**
	 * False until setData has run, because the stored key is still null.
	 */
	public boolean equals(int modeIndex, boolean mylist, boolean re_calc) {
		CountDataKey key = new CountDataKey(modeIndex,mylist,re_calc);
		return key.equals(this.key);
	}

	static Map<ESearchArea, SearchAreaFilterItem> getMap(AppContext context, Context androidContext, ArticleDirectSearchDomain domain, DirectSearchCountData countData) {
		if(countData!=null) {
			// Returns the other instance's map itself, not a copy.
			return countData.map;
		}

		ESearchArea[] areas = getAvailableSearchAreas(context, domain);
		Map<ESearchArea,SearchAreaFilterItem> result = new LinkedHashMap<ESearchArea,SearchAreaFilterItem>(areas.length);
		for(ESearchArea a: areas) {
			// Fresh maps start with every area checked and a count of 0.
			result.put(a, new SearchAreaFilterItem(a.getCode(), 0, true, androidContext));
		}
		return result;
	}
	
	/**
	 * Each specific number domain allows only its one area; any other domain allows five areas, or
	 * six when the user config does not hide the dealer part number.
	 */
	public static ESearchArea[] getAvailableSearchAreas(AppContext context, ArticleDirectSearchDomain domain) {

		switch(domain) {
			case Utility_Numbers:
			{
				return new ESearchArea[] {ESearchArea.Gebrauchsnummern};
			}
			case Ean_Numbers:
			{
				return new ESearchArea[] {ESearchArea.EAN};
			}
			case OE_Numbers:
			{
				return new ESearchArea[] {ESearchArea.OE_Referenzen};
			}
			case Replacement_Numbers:
			{
				return new ESearchArea[] {ESearchArea.Ersatznummern};
			}
			default: {

				if(context.getConfig().getUserConfig().getHideDealerPartNumber()) {
					return new ESearchArea[] { ESearchArea.OE_Referenzen, ESearchArea.Gebrauchsnummern, ESearchArea.Ersatznummern, ESearchArea.EArtnr, ESearchArea.EAN };
				}
				else {
					return new ESearchArea[] { ESearchArea.OE_Referenzen, ESearchArea.Gebrauchsnummern, ESearchArea.Ersatznummern, ESearchArea.EArtnr, ESearchArea.EAN, ESearchArea.Handelsreferenz };
				}
			}
		}

	}

	/**
	 * Field names differ from the arguments they store: searchArea holds modeIndex, alief holds
	 * mylist and kartnr holds re_calc.
	 */
	static class CountDataKey implements Serializable {

		int searchArea;
		boolean alief;
		boolean kartnr;

		public CountDataKey(int searchArea, boolean alief, boolean kartnr) {
			super();
			this.searchArea = searchArea;
			this.alief = alief;
			this.kartnr = kartnr;
		}		


		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			CountDataKey cast = (CountDataKey) o;

			if (this.searchArea != cast.searchArea) return false;
			if (this.alief != cast.alief) return false;
			if (this.kartnr != cast.kartnr) return false;

			return true;
		}

		@Override
		public int hashCode() {
			// Combines the same three fields as equals, so equal keys share a hash code.
			int result = searchArea;
			result = 31 * result + (alief ? 1 : 0);
			result = 31 * result + (kartnr ? 1 : 0);
			return result;
		}
	}
}
