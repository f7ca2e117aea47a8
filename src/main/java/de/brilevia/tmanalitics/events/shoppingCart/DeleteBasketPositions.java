/*
 * Payload listing removed basket positions, sent as category SHOPPING_CART, event
 * DELETE_BASKET_POSITIONS, version 1.0; the array becomes a JSON array.
 */
package de.brilevia.tmanalitics.events.shoppingCart;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.BasketPosition;

public class DeleteBasketPositions extends TmaEventData
{
	public BasketPosition[] PositionList;

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("SHOPPING_CART","DELETE_BASKET_POSITIONS","1.0");
	}

}
