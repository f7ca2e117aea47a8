/*
 * Item sent in a request: the base fields plus location, prices and nested deposit articles.
 */
package de.brilevia.modules.erp.repository.ws.data;

import java.util.List;

public class RequestedItem_V1 extends ItemBase_V1{

	public String Location;
	public List<Price_V1> Prices;
	public List<RequestedItem_V1> DepositArticles;
}
