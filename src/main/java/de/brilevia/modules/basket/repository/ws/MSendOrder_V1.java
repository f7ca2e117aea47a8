/*
 * Web service request that submits an order and its requested items through the SendOrder_V1
 * method. getData builds the parameters from the login infos of the current config plus the public
 * Order and Items fields, and fromJSON reads the reply as a single SendOrderOut_V1.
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

public class MSendOrder_V1 extends WebServiceV4Request<SendOrderOut_V1> {

    public Order_V1 Order;
    public List<RequestedItem_V1> Items;

    /**
     * Only binds the method name; the public constructor chains here first and then sets Order and
     * Items.
     */
    protected MSendOrder_V1() {
        super("WebServiceMethodsDvse.ErpV2.SendOrder.Method.SendOrder_V1");
    }

    public MSendOrder_V1(Order_V1 order, List<RequestedItem_V1> items) {
        this();
        Order = order;
        Items = items;
    }

    @Override
    public Map<String, Object> getData() {
        Map<String, Object> params = new LinkedHashMap<>();

        // Null values are skipped rather than sent, so a request with a null Order or Items simply
        // omits that key.
        F.putIfValueNotNull(params, "LoginInfos", LoginInfos_V1.fromConfig(getConfig()));
        F.putIfValueNotNull(params, "Order", Order);
        F.putIfValueNotNull(params, "Items", Items);

        return params;
    }

    @Override
    public SendOrderOut_V1 fromJSON(WebServiceV4Response response) {
        return response.getItem(SendOrderOut_V1.class);
    }
}
