/*
 * Direct-search request that adds the search areas to look in and the cached per-area count data
 * to the fields of ArticleListFilterRequest.
 */
package de.brilevia.repository.data.articleList;

import de.brilevia.object.common.partSearch.ESearchArea;

public class ArticleListSearchRequest extends ArticleListFilterRequest {

	public ArticleListSearchRequest() {
		super();		
	}
	
	public ArticleListSearchRequest(int itemsCount, Integer searchLevel) {
		super(itemsCount,searchLevel);
	}
	
	public ESearchArea[] SearchAreas;
	public DirectSearchCountData CountData;
	
}
