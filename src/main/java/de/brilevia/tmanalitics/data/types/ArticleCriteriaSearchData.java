/*
 * Input of a criteria search; GenericArticleId is left out of the JSON when null, while
 * ResultCount is always written.
 */
package de.brilevia.tmanalitics.data.types;

import java.util.List;

public class ArticleCriteriaSearchData {
    public List<Long> SupplierIdList;
    public Long GenericArticleId;
    public List<ArticleCriterion> CriteriaList;
    public String Keyword;
    public int ResultCount;
}
