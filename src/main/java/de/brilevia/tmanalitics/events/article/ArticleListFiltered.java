/*
 * Payload of a filtered article list page, sent as category ARTICLE, event ARTICLE_LIST_FILTERED,
 * version 1.0. Besides the keyword, vehicle and list counts, it holds the option lists shown as
 * filters and the criteria in use; every null field is left out of the JSON.
 */
package de.brilevia.tmanalitics.events.article;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.ArticleCriterion;
import de.brilevia.tmanalitics.data.types.ArticleListInformation;
import de.brilevia.tmanalitics.data.types.ArticleSearchAreaOption;
import de.brilevia.tmanalitics.data.types.GenArtSupplierPair;
import de.brilevia.tmanalitics.data.types.GenericArticleOption;
import de.brilevia.tmanalitics.data.types.SupplierOption;
import de.brilevia.tmanalitics.data.types.Vehicle;

import java.util.Collection;
import java.util.List;

/**
 * An article list page was loaded with the filters shown beside it.
 */
public class ArticleListFiltered extends TmaEventData
{
	public String Keyword;
	public Vehicle Vehicle;
	public ArticleListInformation ListInfo;
	/**
	 * Declared as a Collection, so a list or a set alike is written as a JSON array.
	 */
	public Collection<GenArtSupplierPair> GenArtSupplierPairs;

	public List<ArticleSearchAreaOption> SearchAreaOptions;
	public List<GenericArticleOption> GenericArticleOptions;
	public List<SupplierOption> SupplierOptions;
	public List<ArticleCriterion> CriteriaList;

	/**
	 * Each of these three keywords sits beside the option list with the same name prefix; it is
	 * omitted from the JSON when null.
	 */
	public String CriteriaKeyword;
	public String GenericArticleOptionsKeyword;
	public String SupplierOptionsKeyword;

	/**
	 * AssortmentFilter is omitted when null, while ExtendedAssortment is always written, false by
	 * default.
	 */
	public Integer AssortmentFilter;
	public boolean ExtendedAssortment;

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("ARTICLE","ARTICLE_LIST_FILTERED","1.0");
	}

}
