/*
 * Describes one V4 call. The constructor stores the vehicle type number and section id. setData
 * adds both, with the language number, to the request data the base class prepared, and fromJSON
 * reads the Items list of the answer as DATSection_V1 objects.
 */
package de.brilevia.modules.DAT.repository.ws;

import de.brilevia.modules.DAT.repository.ws.data.DATSection_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the drawing of one section of a vehicle type.
 * Function: WebServiceMethodsDvse.DAT.GetSection.Method.GetSection_V1
 */
public class MGetSection extends WebServiceV4Request<List<DATSection_V1>> {

    Integer kTypNr;
    Integer sectionId;

    public MGetSection(Integer kTypNr, Integer sectionId) {
        super("WebServiceMethodsDvse.DAT.GetSection.Method.GetSection_V1");
        this.kTypNr = kTypNr;
        this.sectionId = sectionId;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // Runs before the puts below, which replace any equal keys the base class set.
        super.setData(data);
        data.put("KTypNr", kTypNr);
        data.put("SectionId", sectionId);
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<DATSection_V1> fromJSON(WebServiceV4Response response) {
        // The drawing arrives as a list, and its image data is left encoded here.
        return response.getList("Items", DATSection_V1.class);
    }
}
