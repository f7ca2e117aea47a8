/*
 * Builds the truck variant of the vehicle-type lookup for one model. It uses one fixed V1 method
 * name and sends the model number with language and user values read from the app configuration in
 * the constructor. The response's Items list is read as TruckKTyp_V1 records.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.ws;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.TruckKTyp_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetTruckKTyp  extends WebServiceV4Request<List<TruckKTyp_V1>> {

    public Integer KModNr;
    public String BinLkz;
    public String FltNr;

    public Integer SprNr;

    public MGetTruckKTyp(Integer kModNr) {
        super("WebServiceMethodsDvse.Trucks.GetKTyp.Method.GetKTyp_V1");

        this.KModNr = kModNr;
        SprNr = TeccatApp.getConfig().getSprNr();
        FltNr = TeccatApp.getConfig().getUserConfig().getFltNr();
        BinLkz = TeccatApp.getConfig().getUserConfig().getBinLkz();
    }

    @Override
    public Map<String, Object> getData() {
        Map<String, Object> data = new LinkedHashMap<>();

        // Unlike the car request, this map starts with SprNr and has no Bjj or DataArea entry; the
        // LinkedHashMap keeps this order.
        F.putIfValueNotNull(data,"SprNr", SprNr);
        F.putIfValueNotNull(data,"KModNr", KModNr);
        F.putIfValueNotNull(data,"FltNr", FltNr);
        F.putIfValueNotNull(data,"BinLkz", BinLkz);

        return data;
    }

    @Override
    public List<TruckKTyp_V1> fromJSON(WebServiceV4Response response) {
        return response.getList("Items", TruckKTyp_V1.class);
    }

}
