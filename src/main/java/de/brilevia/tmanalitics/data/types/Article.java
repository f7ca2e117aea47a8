/*
 * Catalog article fields on top of ArticleBase; GenericArticleIds is written as a JSON array of
 * numbers.
 */
package de.brilevia.tmanalitics.data.types;

public class Article extends ArticleBase {
    public String SupplierArticleNo;
    public long SupplierId;
    public long[] GenericArticleIds;
}
