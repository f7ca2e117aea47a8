/*
 * Counts of an article list with optional paging; MaxListCount and PagingInformation are omitted
 * from the JSON when null.
 */
package de.brilevia.tmanalitics.data.types;

public class ArticleListInformation {
    public int ArticleCount;
    public int WholesalerArticleCount;
    public Integer MaxListCount;
    public PagingInformation PagingInformation;
}
