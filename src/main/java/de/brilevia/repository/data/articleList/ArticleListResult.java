/*
 * Holds one article list page with its generic-article, supplier, criteria and location filters.
 * getCount hands ArtMaxCount and the checked totals of the generic-article and supplier lists to
 * F.getCountMin. getPageCount prefers a page count set explicitly through setPageCount.
 */
package de.brilevia.repository.data.articleList;

import de.brilevia.core.F;
import de.brilevia.object.Article;

import java.io.Serializable;
import java.util.List;

public class ArticleListResult implements Serializable {

	public List<Article> Articles;
	public Integer ArtMaxCount;
	public List<GenArtFilterItem> GenArts;
	public List<EinspeiserFilterItem> Einspeiser;
	public List<ArticleListGroupFilterItem> Criteria;
	public List<LocationFilterItem> Locations;
	public boolean ExtendedAssortment;

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public Integer pageCount;

	/**
	 * A stored pageCount is returned even when pageSize is null or zero. A null or zero count
	 * gives Integer.MAX_VALUE rather than 0; otherwise 45 articles at 20 per page give 3.
	 */
	public int getPageCount(Integer pageSize) {
		if (pageCount != null) {
			return pageCount;
		}

		if(pageSize == null || pageSize == 0) {
			return -1;
		}
		
		final Integer count = getCount();
		if(count == null || count == 0) {
			return Integer.MAX_VALUE;
		} else {
			return (int) Math.ceil(((float) count) / pageSize);
		}
	}
	
	Integer getCount() {
		return F.getCountMin(ArtMaxCount,
                getSelectedCountGenArt(GenArts),
                getSelectedCountEinspeiser(Einspeiser)
                );
	}
	
	public int getTotalCount() {
		// 0 when no count can be derived.
		return F.defaultIfNull(getCount(),0);
	}
	
	
	// Sum of the article counts of all checked items, or null if none is checked
	static Integer getSelectedCountGenArt(List<GenArtFilterItem> areas) {
		if (F.isNullOrEmpty(areas)) {
			return null;
		}
		
		int count = 0;
		boolean anyChecked = false;
		for (GenArtFilterItem area : areas) {
			if(area.Checked) {
				anyChecked = true;
				// An unset count on a checked item counts as 0.
				count +=  F.defaultIfNull(area.ArticleCount,0);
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
				// As above, a checked supplier without a count adds 0.
				count +=  F.defaultIfNull(area.ArticleCount,0);
			}
		}
		
		if (!anyChecked ) {
			return null;
		}
		
		return count;
	}	
}
