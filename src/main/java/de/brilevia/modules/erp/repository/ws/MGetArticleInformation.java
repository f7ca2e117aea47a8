/*
 * Builds a web service request that asks for article information for a batch of items, and parses
 * the reply into a list of Item_V1. The constructor converts the ErpLightIn requests and context
 * id into RequestedItem_V1 entries once. getData sends those entries with the login info, and
 * fromJSON reads the "Items" array of the response.
 */
package de.brilevia.modules.erp.repository.ws;

import com.google.gson.GsonBuilder;

import de.brilevia.core.F;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.enums.erp.EErpAvailabilityStatus;
import de.brilevia.modules.erp.repository.ErpConverter;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.repository.ws.data.Item_V1;
import de.brilevia.modules.erp.repository.ws.data.LoginInfos_V1;
import de.brilevia.modules.erp.repository.ws.data.RequestedItem_V1;
import de.brilevia.util.JsonAvailabilityConverter;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetArticleInformation extends WebServiceV4Request<List<Item_V1>> {

    public List<RequestedItem_V1> requestedItems;

    public MGetArticleInformation(List<ErpLightIn> requests, EContextId contextId) {
        super("WebServiceMethodsDvse.ErpV2.GetArticleInformation.Method.GetArticleInformation_V1");
        this.requestedItems = ErpConverter.fromErpLightIns(requests, contextId);
    }

    @Override
    public Map<String, Object> getData() {
        // LinkedHashMap keeps the keys in insertion order, so LoginInfos comes before Items.
        Map<String, Object> data = new LinkedHashMap<>();
        F.putIfValueNotNull(data, "LoginInfos", LoginInfos_V1.fromConfig(getConfig()));
        F.putIfValueNotNull(data, "Items", this.requestedItems);
        return data;
    }

    @Override
    public List<Item_V1> fromJSON(WebServiceV4Response json) {
        GsonBuilder builder = new GsonBuilder();
        // Availability status values are decoded by JsonAvailabilityConverter instead of Gson's
        // default enum mapping.
        builder.registerTypeAdapter(EErpAvailabilityStatus.class, new JsonAvailabilityConverter());

        return json.getList(builder.create(), "Items", Item_V1.class);
    }


}
