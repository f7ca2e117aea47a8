package de.brilevia.tmanalitics.events.shoppingCart;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.ArticleBase;
import de.brilevia.tmanalitics.data.types.Vehicle;

/**
 * An article (or an alternative offered by the ERP system for OriginalArticle) was put into the
 * basket; the event name tells which.
 */
public class AddToBasket extends TmaEventData
{
	transient String event;

	public ArticleBase Article;
	public ArticleBase OriginalArticle;
	public Vehicle Vehicle;

	public AddToBasket(String event) {
		this.event = event;
	}

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("SHOPPING_CART", event, "1.0");
	}

}
