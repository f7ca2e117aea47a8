/*
 * One basket line, an article and its quantity, as listed by DeleteBasketPositions.
 */
package de.brilevia.tmanalitics.data.types;

public class BasketPosition {
    public ArticleBase Article;
    public int Quantity;
}
