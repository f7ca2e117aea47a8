/*
 * Wraps a universal-search article list together with the supplier, generic-article and criteria
 * selections that go with it.
 */
package de.brilevia.repository.data;

import de.brilevia.object.Article;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.repository.data.articleList.ArticleListCriterionFilterItem;

import java.io.Serializable;
import java.util.List;

public class PremiumUniversalSearchResult implements Serializable {

	public ReadArtListOut ArtListOut;
	public List<SelectedCriterion> Einspeiser;
	public List<SelectedCriterion> GenArts;
	public List<ArticleListCriterionFilterItem> Criteria;

	/**
	 * Gives null when either the result or its ArtListOut is null, so callers must handle null as
	 * well as an empty list.
	 */
	public static List<Article> getArticles(PremiumUniversalSearchResult partListResult) {
		if(partListResult!=null) {
			if(partListResult.ArtListOut!=null) {
				return partListResult.ArtListOut.Artikel;
			}
		}
		return null;
	}
}
