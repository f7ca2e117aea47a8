/*
 * Builds the web service call for the technical data (fluids) behind a link. It sends Link and
 * SprNr, and reads the Items list as AutodataTechData_V2 blocks.
 */
package de.brilevia.modules.autoData.repository.ws;

import de.brilevia.modules.autoData.repository.ws.data.AutodataTechData_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the technical data (fluids) behind a link.
 * Function: WebServiceMethodsDvse.Autodata.GetTechData.Method.GetTechData_V2
 */
public class MGetTechData extends WebServiceV4Request<List<AutodataTechData_V2>> {

    String link;

    public MGetTechData(String link) {
        super("WebServiceMethodsDvse.Autodata.GetTechData.Method.GetTechData_V2");
        this.link = link;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // The base entries are put first. Keys put afterwards replace entries of the same name.
        super.setData(data);
        data.put("Link", link);
        // SprNr is read from getConfig() each time the data is filled, not when the request is
        // built.
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<AutodataTechData_V2> fromJSON(WebServiceV4Response response) {
        // Only the Items list of the response is taken. Each block holds its sub-headers and their
        // rows.
        return response.getList("Items", AutodataTechData_V2.class);
    }
}
