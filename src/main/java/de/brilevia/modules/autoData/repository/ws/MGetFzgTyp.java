/*
 * Builds the web service call that lists the engine variants of one vehicle type. It sends KTypNr
 * and SprNr, and reads the Items list.
 */
package de.brilevia.modules.autoData.repository.ws;

import de.brilevia.modules.autoData.repository.ws.data.AutodataFzgTyp_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the AutoData engine variants of one vehicle type.
 * Function: WebServiceMethodsDvse.Autodata.GetFzgTyp.Method.GetFzgTyp_V1
 */
public class MGetFzgTyp extends WebServiceV4Request<List<AutodataFzgTyp_V1>> {

    Integer kTypNr;

    public MGetFzgTyp(Integer kTypNr) {
        super("WebServiceMethodsDvse.Autodata.GetFzgTyp.Method.GetFzgTyp_V1");
        this.kTypNr = kTypNr;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // The base entries go in first. Keys put afterwards replace base entries of the same name.
        super.setData(data);
        data.put("KTypNr", kTypNr);
        // SprNr is read from getConfig() on every setData call, not when the request is
        // constructed.
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<AutodataFzgTyp_V1> fromJSON(WebServiceV4Response response) {
        // The Items list of the response is read as AutodataFzgTyp_V1 objects.
        return response.getList("Items", AutodataFzgTyp_V1.class);
    }
}
