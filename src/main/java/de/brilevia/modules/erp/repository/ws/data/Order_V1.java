/*
 * Order header data: ids, memo lines, payment and shipment modes, and location.
 */
package de.brilevia.modules.erp.repository.ws.data;

import java.util.List;

public class Order_V1 {

	public String OrderID;
	public String OwnOrderId;
	public List<String> OrderMemo;
	public String PaymentMode;
	public String ShipmentMode;
	public String Location;
}
