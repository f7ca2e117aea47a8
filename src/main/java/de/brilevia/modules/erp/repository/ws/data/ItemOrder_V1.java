/*
 * Order id, order status code, whether ordering is allowed, and a Status_V1.
 */
package de.brilevia.modules.erp.repository.ws.data;

public class ItemOrder_V1 {

	public String OrderId;
	public short OrderStatus;
	public boolean OrderAllowed;
	public Status_V1 Status;
}
