/*
 * Submits an order like the V1 request but through SendOrder_V2, which also sends the config's
 * default currency code and SprNr. The reply is still parsed as SendOrderOut_V1.
 */
package de.brilevia.modules.basket.repository.ws;

import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.ws.data.LoginInfos_V1;
import de.brilevia.modules.erp.repository.ws.data.Order_V1;
import de.brilevia.modules.erp.repository.ws.data.RequestedItem_V1;
import de.brilevia.modules.erp.repository.ws.data.SendOrderOut_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MSendOrder_V2 extends WebServiceV4Request<SendOrderOut_V1> {


    public Order_V1 Order;
    public List<RequestedItem_V1> Items;

    protected MSendOrder_V2() {
        super("WebServiceMethodsDvse.ErpV2.SendOrder.Method.SendOrder_V2");
    }

    public MSendOrder_V2(Order_V1 order, List<RequestedItem_V1> items) {
        this();
        Order = order;
        Items = items;
    }

    @Override
    public Map<String, Object> getData() {
        // Keys go in a fixed order through a LinkedHashMap, and any value that is null is left out
        // rather than sent as null.
        Map<String, Object> params = new LinkedHashMap<>();

        F.putIfValueNotNull(params, "LoginInfos", LoginInfos_V1.fromConfig(getConfig()));
        F.putIfValueNotNull(params, "Order", Order);
        F.putIfValueNotNull(params, "Items", Items);
        // getConfig() is read inside getData, so these two values come from the config as it is
        // when the request data is built, not when the object was constructed.
        F.putIfValueNotNull(params, "CurrencyCode", getConfig().getDefaultCurrencyCode());
        F.putIfValueNotNull(params, "SprNr", getConfig().getSprNr());

        return params;
    }

    @Override
    public SendOrderOut_V1 fromJSON(WebServiceV4Response response) {
        return response.getItem(SendOrderOut_V1.class);
    }
}
