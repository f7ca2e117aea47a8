/*
 * Payload of a keyword search in the universal parts catalog, sent as category ARTICLE, event
 * PREMIUM_UNIPARTS_KEYWORD_SEARCH, version 1.0. Unlike ArticleListFiltered it carries only paging
 * instead of full list counts, and no vehicle.
 */
package de.brilevia.tmanalitics.events.article;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.ArticleCriterion;
import de.brilevia.tmanalitics.data.types.GenericArticleOption;
import de.brilevia.tmanalitics.data.types.PagingInformation;
import de.brilevia.tmanalitics.data.types.SupplierOption;

import java.util.List;

/**
 * Keyword search in the universal parts catalog with the selected filters.
 */
public class PremiumUniPartsKeywordSearch extends TmaEventData
{
	public String Keyword;
	/**
	 * Null paging and null lists are left out of the JSON rather than written as null.
	 */
	public PagingInformation PagingInformation;
	public List<GenericArticleOption> GenericArticleOptions;
	public List<SupplierOption> SupplierOptions;
	public List<ArticleCriterion> CriteriaList;

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("ARTICLE","PREMIUM_UNIPARTS_KEYWORD_SEARCH","1.0");
	}

}
