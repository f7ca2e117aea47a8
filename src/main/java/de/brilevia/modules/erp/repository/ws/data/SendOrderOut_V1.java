package de.brilevia.modules.erp.repository.ws.data;

/**
 * Reply of SendOrder_V1 and SendOrder_V2: the order as the ERP took it, with its OrderID and the
 * ERP's message as first OrderMemo line.
 */
public class SendOrderOut_V1 {

	public Order_V1 Order;
}
