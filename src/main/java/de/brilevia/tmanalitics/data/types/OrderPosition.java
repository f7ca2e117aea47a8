/*
 * One order line; through Json, the enum keys of PriceList become their numeric codes as JSON
 * object keys.
 */
package de.brilevia.tmanalitics.data.types;

import java.util.Map;

public class OrderPosition {
    public ArticleBase Article;
    public int Quantity;
    public Map<enums.EPriceType, Double> PriceList;
}
