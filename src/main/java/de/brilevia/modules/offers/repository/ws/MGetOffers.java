package de.brilevia.modules.offers.repository.ws;

import de.brilevia.core.F;
import de.brilevia.modules.offers.repository.data.Offer;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The trader's current offers in the user's language. The function name is not in the first
 * commit; it follows the pattern of the others: WebServiceMethodsDvse.Offers.GetOffers.Method.GetOffers_V1,
 * data {SprNr}, reply {"Items":[Offer]}.
 */
public class MGetOffers extends WebServiceV4Request<List<Offer>> {

    public MGetOffers() {
        super("WebServiceMethodsDvse.Offers.GetOffers.Method.GetOffers_V1");
    }

    @Override
    public Map<String, Object> getData() {
        Map<String, Object> data = new LinkedHashMap<>();
        F.putIfValueNotNull(data, "SprNr", getConfig().getSprNr());
        return data;
    }

    @Override
    public List<Offer> fromJSON(WebServiceV4Response response) {
        return response.getList("Items", Offer.class);
    }
}
