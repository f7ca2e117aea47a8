/*
 * Builds the web service call for the text groups of a service schedule link. It sends Link and
 * SprNr, and reads the Items list as AutodataTextGroups_V1.
 */
package de.brilevia.modules.autoData.repository.ws;

import de.brilevia.modules.autoData.repository.ws.data.AutodataTextGroups_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the text groups (operation headings) of a service schedule link.
 * Function: WebServiceMethodsDvse.Autodata.GetTextGroups.Method.GetTextGroups_V1
 */
public class MGetTextGroups extends WebServiceV4Request<List<AutodataTextGroups_V1>> {

    String link;

    public MGetTextGroups(String link) {
        super("WebServiceMethodsDvse.Autodata.GetTextGroups.Method.GetTextGroups_V1");
        this.link = link;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // The base entries go in first. A key put afterwards replaces a base entry of the same
        // name.
        super.setData(data);
        data.put("Link", link);
        // SprNr is read from getConfig() at send time, each time setData runs.
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<AutodataTextGroups_V1> fromJSON(WebServiceV4Response response) {
        // The Items list is read as AutodataTextGroups_V1 objects, each with OPREF and OPTEXT.
        return response.getList("Items", AutodataTextGroups_V1.class);
    }
}
