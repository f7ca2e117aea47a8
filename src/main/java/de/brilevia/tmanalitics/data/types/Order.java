/*
 * An order as carried by SendOrder: its positions plus currency, customer, id, memo, order type
 * and shipment mode; null fields are left out of the JSON.
 */
package de.brilevia.tmanalitics.data.types;

import java.util.List;

public class Order {
    public List<OrderPosition> Positions;
    public String CurrencyId;
    public String CustomerId;
    public String Id;
    public String Memo;
    public enums.EOrderType OrderType;
    public String ShipmentMode;
}
