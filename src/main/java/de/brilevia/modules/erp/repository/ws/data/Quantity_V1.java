/*
 * Serializable quantity entry with description, nullable count, packing unit details, LosGr1 and
 * LosGr2, availability, tour, expected delivery time and optional min and max limits.
 */
package de.brilevia.modules.erp.repository.ws.data;

import java.io.Serializable;
import java.util.List;

public class Quantity_V1 implements Serializable {

	public String ID;
	public String Description;
	public Integer Value;
	public String PackingUnit;
	public Double QtyPackingUnit;
	public Double Division;
	public short LosGr1;
	public short LosGr2;
	public String QuantityUnit;
	public List<String> Memo;
	public AvailState_V1 AvailState;
	public Tour_V1 Tour;
	public String ExpectedDeliveryTime;
	public Double MaxQuantity;
	public Double MinQuantity;
}
