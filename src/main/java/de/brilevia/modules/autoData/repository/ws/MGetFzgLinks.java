/*
 * Builds the web service call that lists the content links of one engine variant. It sends the
 * variant id and SprNr, and reads the answer's Items list.
 */
package de.brilevia.modules.autoData.repository.ws;

import de.brilevia.modules.autoData.repository.ws.data.AutodataFzgLinks_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the content links (service schedules, fluids) of one AutoData engine variant.
 * Function: WebServiceMethodsDvse.Autodata.GetFzgLinks.Method.GetFzgLinks_V1
 */
public class MGetFzgLinks extends WebServiceV4Request<List<AutodataFzgLinks_V1>> {

    String mid;

    public MGetFzgLinks(String mid) {
        super("WebServiceMethodsDvse.Autodata.GetFzgLinks.Method.GetFzgLinks_V1");
        this.mid = mid;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // The base entries are put first. A key put afterwards replaces any entry of the same name
        // from the base.
        super.setData(data);
        data.put("MID", mid);
        // SprNr is read from getConfig() each time setData runs, so the value sent is the one
        // configured at send time.
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<AutodataFzgLinks_V1> fromJSON(WebServiceV4Response response) {
        // Only the Items list of the response is read, as AutodataFzgLinks_V1 objects.
        return response.getList("Items", AutodataFzgLinks_V1.class);
    }
}
