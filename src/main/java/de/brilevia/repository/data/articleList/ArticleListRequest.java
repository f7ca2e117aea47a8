/*
 * Article list request that adds the chosen criteria and locations to the fields of
 * ArticleListFilterRequest; both constructors only pass their arguments on.
 */
package de.brilevia.repository.data.articleList;

import java.util.List;

public class ArticleListRequest extends ArticleListFilterRequest {

	public ArticleListRequest() {
		super();		
	}
	
	public ArticleListRequest(int itemsCount, Integer searchLevel) {
		super(itemsCount,searchLevel);
	}
	
	public List<ArticleListGroupFilterItem> SelectedCriteria;
	public List<LocationFilterItem> SelectedLocations;
}
