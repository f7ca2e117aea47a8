/*
 * ArticleBase extended by an OEArticleNo, a description and an int OEManufacturer value.
 */
package de.brilevia.tmanalitics.data.types;

public class ArticleOE extends ArticleBase {
    public String OEArticleNo;
    public String ArticleDescr;
    public int OEManufacturer;
}
