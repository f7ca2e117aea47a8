/*
 * Describes one V4 call. The constructor stores the vehicle type number and section id. setData
 * adds both, with the fleet and language numbers, to the request data the base class prepared, and
 * fromJSON reads the Items list of the answer as DATSectionRow_V1 objects.
 */
package de.brilevia.modules.DAT.repository.ws;

import de.brilevia.modules.DAT.repository.ws.data.DATSectionRow_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the part rows with their polygons of one section of a vehicle type.
 * Function: WebServiceMethodsDvse.DAT.GetSectionRows.Method.GetSectionRows_V1
 */
public class MGetSectionRows extends WebServiceV4Request<List<DATSectionRow_V1>> {

    Integer kTypNr;
    Integer sectionId;

    public MGetSectionRows(Integer kTypNr, Integer sectionId) {
        super("WebServiceMethodsDvse.DAT.GetSectionRows.Method.GetSectionRows_V1");
        this.kTypNr = kTypNr;
        this.sectionId = sectionId;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // Runs before the puts below, which replace any equal keys the base class set.
        super.setData(data);
        data.put("KTypNr", kTypNr);
        data.put("SectionId", sectionId);
        // Unlike MGetSection and MGetImageTexts, this request also sends FltNr, taken from the
        // user configuration as it is, without the F.toInteger conversion MGetArtByList applies.
        data.put("FltNr", getConfig().getUserConfig().getFltNr());
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<DATSectionRow_V1> fromJSON(WebServiceV4Response response) {
        return response.getList("Items", DATSectionRow_V1.class);
    }
}
