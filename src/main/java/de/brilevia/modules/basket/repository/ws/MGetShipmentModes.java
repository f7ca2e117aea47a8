/*
 * Web service request for the available shipment modes. getData sends only the login information
 * built from the current config, and fromJSON maps the response's "Items" list to ShipmentMode_V1
 * objects.
 */
package de.brilevia.modules.basket.repository.ws;

import de.brilevia.modules.erp.repository.ws.data.LoginInfos_V1;
import de.brilevia.modules.erp.repository.ws.data.ShipmentMode_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetShipmentModes extends WebServiceV4Request<List<ShipmentMode_V1>> {
    public MGetShipmentModes() {
        super("WebServiceMethodsDvse.ErpV2.GetShipmentModes.Method.GetShipmentModes_V1");
    }

    @Override
    public Map<String, Object> getData() {
        // Capacity 1 fits the single parameter; LinkedHashMap keeps parameters in insertion order.
        Map<String, Object> params = new LinkedHashMap<>(1);
        params.put("LoginInfos", LoginInfos_V1.fromConfig(getConfig()));
        return params;
    }

    @Override
    public List<ShipmentMode_V1> fromJSON(WebServiceV4Response response) {
        return response.getList("Items", ShipmentMode_V1.class);
    }
}
