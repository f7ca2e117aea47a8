/*
 * Describes one V4 call. The constructor stores the vehicle type number, setData adds it and the
 * language number to the request data the base class prepared, and fromJSON reads the Items list
 * of the answer as DATFahrzeug_V1 objects.
 */
package de.brilevia.modules.DAT.repository.ws;

import de.brilevia.modules.DAT.repository.ws.data.DATFahrzeug_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the DAT vehicles matching one vehicle type.
 * Function: WebServiceMethodsDvse.DAT.GetFahrzeug.Method.GetFahrzeug_V1
 */
public class MGetFahrzeug extends WebServiceV4Request<List<DATFahrzeug_V1>> {

    Integer kTypNr;

    public MGetFahrzeug(Integer kTypNr) {
        super("WebServiceMethodsDvse.DAT.GetFahrzeug.Method.GetFahrzeug_V1");
        this.kTypNr = kTypNr;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // The base class fills the map first, so the keys put after it replace any equal keys it
        // set.
        super.setData(data);
        // KTypNr is put even when it is null.
        data.put("KTypNr", kTypNr);
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<DATFahrzeug_V1> fromJSON(WebServiceV4Response response) {
        return response.getList("Items", DATFahrzeug_V1.class);
    }
}
