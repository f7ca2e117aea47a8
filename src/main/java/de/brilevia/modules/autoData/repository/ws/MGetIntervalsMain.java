/*
 * Builds the web service call for the main service intervals of a link. It sends Link and SprNr,
 * and reads the Items list as AutodataIntervals_V2.
 */
package de.brilevia.modules.autoData.repository.ws;

import de.brilevia.modules.autoData.repository.ws.data.AutodataIntervals_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the main service intervals behind a service schedule link.
 * Function: WebServiceMethodsDvse.Autodata.GetIntervalsMain.Method.GetIntervalsMain_V2
 */
public class MGetIntervalsMain extends WebServiceV4Request<List<AutodataIntervals_V2>> {

    String link;

    public MGetIntervalsMain(String link) {
        super("WebServiceMethodsDvse.Autodata.GetIntervalsMain.Method.GetIntervalsMain_V2");
        this.link = link;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // The base entries are added first. The keys put here replace base entries of the same
        // name.
        super.setData(data);
        data.put("Link", link);
        // SprNr is read from getConfig() during setData, not when the request is constructed.
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<AutodataIntervals_V2> fromJSON(WebServiceV4Response response) {
        // The answer shares its AutodataIntervals_V2 item type with the additional intervals call.
        return response.getList("Items", AutodataIntervals_V2.class);
    }
}
