/*
 * Describes one V4 call. The constructor stores the vehicle type number and section id. setData
 * adds both, with the language number, to the request data the base class prepared, and fromJSON
 * reads the Items list of the answer as DATImageText_V1 objects.
 */
package de.brilevia.modules.DAT.repository.ws;

import de.brilevia.modules.DAT.repository.ws.data.DATImageText_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the texts drawn on one section's drawing.
 * Function: WebServiceMethodsDvse.DAT.GetImageTexts.Method.GetImageTexts_V1
 */
public class MGetImageTexts extends WebServiceV4Request<List<DATImageText_V1>> {

    Integer kTypNr;
    Integer sectionId;

    public MGetImageTexts(Integer kTypNr, Integer sectionId) {
        super("WebServiceMethodsDvse.DAT.GetImageTexts.Method.GetImageTexts_V1");
        this.kTypNr = kTypNr;
        this.sectionId = sectionId;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // Runs before the puts below, which replace any equal keys the base class set.
        super.setData(data);
        data.put("KTypNr", kTypNr);
        // SectionId picks the drawing whose texts come back; a null id is put as it is.
        data.put("SectionId", sectionId);
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<DATImageText_V1> fromJSON(WebServiceV4Response response) {
        return response.getList("Items", DATImageText_V1.class);
    }
}
