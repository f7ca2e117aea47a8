/*
 * Payload of a sent order, sent as category SHOPPING_CART, event SEND_ORDER, version 1.0;
 * PhoneSalesEnabled is always written, PhoneSalesCustomerId only when not null.
 */
package de.brilevia.tmanalitics.events.shoppingCart;

import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.Order;

public class SendOrder extends TmaEventData
{
	public Order Order;
	public boolean PhoneSalesEnabled;
	public String PhoneSalesCustomerId;

	@Override
	public TmaEventInfo getEventInfo() {
		return new TmaEventInfo("SHOPPING_CART","SEND_ORDER","1.0");
	}

}
