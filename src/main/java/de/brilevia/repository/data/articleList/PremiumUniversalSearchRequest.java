/*
 * Universal-search request that adds result count, search level, selected criteria, generic
 * articles and suppliers to the fields of ArticleListFilterRequest.
 */
package de.brilevia.repository.data.articleList;

import de.brilevia.object.parts.uni.SelectedCriterion;

import java.util.List;

public class PremiumUniversalSearchRequest extends ArticleListFilterRequest {

	public Integer ArtListCount;
	public Integer SearchLevel;

	public PremiumUniversalSearchRequest() {
		super();
	}

	/**
	 * searchLevel goes only to the superclass; this class's own SearchLevel is set to 0, while the
	 * no-arg constructor leaves it null.
	 */
	public PremiumUniversalSearchRequest(int itemsCount, Integer searchLevel) {
		super(itemsCount,searchLevel);
		SearchLevel = 0;
	}

	public List<ArticleListCriterionFilterItem> SelectedCriteria;

	public List<SelectedCriterion> SelectedGenArts;
	public List<SelectedCriterion> SelectedEinspeiser;
}
