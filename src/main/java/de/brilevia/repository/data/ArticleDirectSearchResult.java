/*
 * Holds one direct-search article page together with its search-area, generic-article and supplier
 * filter lists. getCount hands ArtMaxCount and one selected total per filter list to
 * F.getCountMin, and the page count and total count are both derived from that one value. Each
 * getSelectedCount helper yields null rather than 0 when nothing in its list is checked, so an
 * unchecked list still counts as a null input to F.getCountMin.
 */
package de.brilevia.repository.data;

import de.brilevia.core.F;
import de.brilevia.object.Article;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.SearchAreaFilterItem;

import java.io.Serializable;
import java.util.List;

public class ArticleDirectSearchResult implements Serializable {
	
	public List<Article> Articles;
	public List<SearchAreaFilterItem> SearchAreaCount;
	public List<GenArtFilterItem> GenArts;
	public List<EinspeiserFilterItem> Einspeiser;
	public Integer ArtMaxCount;
	public boolean ExtendedAssortment;	

	/**
	 * Returns -1 for a null or zero page size, which also avoids dividing by zero, and -1 when no
	 * count can be derived; otherwise it rounds up, so 45 articles at 20 per page give 2.25 and
	 * then 3 pages.
	 */
	public int getPageCount(Integer pageSize) {
		if(pageSize == null || pageSize == 0) {
			return -1;
		}
		
		final Integer count = getCount();
		if(count == null) {
			return -1;
		}
		
		return (int) Math.ceil(((float)count)/pageSize);

	}
	
	Integer getCount() {
		// Any of the four arguments may be null: ArtMaxCount can be unset and each helper returns
		// null for an empty list or one with nothing checked.
		final Integer countMinByMaxCount = F.getCountMin(ArtMaxCount,
                getSelectedCountSearchArea(SearchAreaCount),
                getSelectedCountGenArt(GenArts),
                getSelectedCountEinspeiser(Einspeiser));
		return countMinByMaxCount;
	}
	
	public int getTotalCount() {
		// A null count becomes 0 here, so callers of getTotalCount never see null.
		return F.defaultIfNull(getCount(),0);
	}	

	// Sum of the article counts of all checked items, or null if none is checked
	static Integer getSelectedCountSearchArea(List<SearchAreaFilterItem> areas) {
		// A null or empty list and a list with nothing checked both give null; checked items with
		// counts 3 and 5 give 8.
		if (F.isNullOrEmpty(areas)) {
			return null;
		}
		
		int count = 0;
		boolean anyChecked = false;
		for (SearchAreaFilterItem area : areas) {
			if(area.isChecked()) {
				anyChecked = true;
				count +=  area.getArticleCount();
			}
		}
		
		if (!anyChecked ) {
			return null;
		}
		
		return count;
	}	
	
	static Integer getSelectedCountGenArt(List<GenArtFilterItem> areas) {
		if (F.isNullOrEmpty(areas)) {
			return null;
		}
		
		int count = 0;
		boolean anyChecked = false;
		for (GenArtFilterItem area : areas) {
			if(area.Checked) {
				anyChecked = true;
				// A checked item without a count adds 0 instead of failing on unboxing.
				count +=  F.defaultIfNull(area.ArticleCount, 0);
			}
		}
		
		if (!anyChecked ) {
			return null;
		}
		
		return count;
	}	
	
	static Integer getSelectedCountEinspeiser(List<EinspeiserFilterItem> areas) {
		if (F.isNullOrEmpty(areas)) {
			return null;
		}
		
		int count = 0;
		boolean anyChecked = false;
		for (EinspeiserFilterItem area : areas) {
			if(area.Checked) {
				anyChecked = true;
				count +=  F.defaultIfNull(area.ArticleCount, 0);
			}
		}
		
		if (!anyChecked ) {
			return null;
		}
		
		return count;
	}	


}
