/*
 * Response item that extends ItemBase_V1 with prices, quantities, locations, status entries,
 * availability, and nested Item_V1 lists for linked, alternative and deposit articles.
 */
package de.brilevia.modules.erp.repository.ws.data;

import java.util.List;

public class Item_V1 extends ItemBase_V1 {

	public List<Price_V1> Prices;
	public List<Quantity_V1> Quantities;
	public List<Item_V1> LinkedItems;
	public List<Item_V1> AlternativeItems;
	public List<Item_V1> DepositArticles;
	public List<Location_V1> Locations;
	public List<KeyValueItem_V1> StatusInformations;
	public AvailState_V1 AvailState;
}
