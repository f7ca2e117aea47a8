/*
 * Describes one V4 call. The constructor stores the vehicle type number, setData adds it and the
 * language number to the request data the base class prepared, and fromJSON reads the Items list
 * of the answer as DATSectionList_V1 objects.
 */
package de.brilevia.modules.DAT.repository.ws;

import de.brilevia.modules.DAT.repository.ws.data.DATSectionList_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the sections (drawings) of one vehicle type.
 * Function: WebServiceMethodsDvse.DAT.GetSectionList.Method.GetSectionList_V1
 */
public class MGetSectionList extends WebServiceV4Request<List<DATSectionList_V1>> {

    Integer kTypNr;

    public MGetSectionList(Integer kTypNr) {
        super("WebServiceMethodsDvse.DAT.GetSectionList.Method.GetSectionList_V1");
        this.kTypNr = kTypNr;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // Runs before the puts below, which replace any equal keys the base class set.
        super.setData(data);
        // KTypNr is put even when it is null.
        data.put("KTypNr", kTypNr);
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<DATSectionList_V1> fromJSON(WebServiceV4Response response) {
        return response.getList("Items", DATSectionList_V1.class);
    }
}
