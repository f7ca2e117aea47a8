/*
 * Shared article fields that Article and ArticleOE extend, and that basket, order and several
 * event payloads hold.
 */
package de.brilevia.tmanalitics.data.types;

public class ArticleBase {
    public String WholesalerArticleNo;
    public String AvailState;
    public String AvailStateDescription;
}
