/*
 * Builds the request for the vehicle-type lookup of one model. It picks the web-service method by
 * catalog type and sends the model number with language, user and data-area values read from the
 * app configuration once, in the constructor. getData turns the public fields into a parameter
 * map, and fromJSON reads the response's Items list as KTyp_V2 records whichever method was
 * called.
 */
package de.brilevia.modules.vehicleSelectionModule.repository.ws;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.KTyp_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetKTyp extends WebServiceV4Request<List<KTyp_V2>> {

    /**
     * Motorcycle yields WebServiceMethodsDvse.Bikes.GetKTyp.Method.GetKTyp_V1; every other type,
     * null included, falls to the Cars path with suffix V2.
     */
    static String getWebMetodName(ECatalogType catalogType){
        String []data;
        if (catalogType == ECatalogType.Motorcycle)
            data = new String[]{"Bikes", "V1"};
        else
            data = new String[]{"Cars", "V2"};
        String wsMethodName = String.format("WebServiceMethodsDvse.%s.GetKTyp.Method.GetKTyp_%s", data[0], data[1]);
        return wsMethodName;
    }


    /**
     * Bjj is never set here, so it reaches getData only if a caller assigns the public field
     * before the request is built.
     */
    public Integer Bjj;
    public String BinLkz;
    public String FltNr;
        public Integer SprNr;
        public Integer DataArea;
    public Integer KModNr;
    
    public MGetKTyp(ECatalogType catalogType, Integer KModNr) {
        super(getWebMetodName(catalogType));

        this.KModNr = KModNr;
        SprNr = TeccatApp.getConfig().getSprNr();
        FltNr = TeccatApp.getConfig().getUserConfig().getFltNr();
        BinLkz = TeccatApp.getConfig().getUserConfig().getBinLkz();
        DataArea = 1055;
    }

    @Override
    public Map<String, Object> getData() {
        // LinkedHashMap keeps the parameters in the order they are put, starting with KModNr.
        Map<String, Object> data = new LinkedHashMap<>();

        F.putIfValueNotNull(data,"KModNr", KModNr);
        F.putIfValueNotNull(data,"Bjj", Bjj);
        F.putIfValueNotNull(data,"SprNr", SprNr);
        F.putIfValueNotNull(data,"FltNr", FltNr);
        F.putIfValueNotNull(data,"BinLkz", BinLkz);
        F.putIfValueNotNull(data,"DataArea", DataArea);

        return data;
    }

    @Override
    public List<KTyp_V2> fromJSON(WebServiceV4Response response) {
        return response.getList("Items", KTyp_V2.class);
    }

}
