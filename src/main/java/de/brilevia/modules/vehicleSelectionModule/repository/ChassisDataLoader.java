package de.brilevia.modules.vehicleSelectionModule.repository;

import android.os.Handler;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.modules.vehicleSelectionModule.repository.data.AufbauartKHer;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.data.AufbauartKHer_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the chassis (body type) list that the chassis filter shows and keeps it in the global
 * cache under this class's name, where VehicleSelectionModule.getChassisDataLoader looks first.
 */
public class ChassisDataLoader extends AsyncDataLoader<Void, List<AufbauartKHer>> {

    @Override
    protected List<AufbauartKHer> run(Handler handler, Void aVoid) throws Exception {
        List<AufbauartKHer> list = VehiclesConverter.convertAufbauart(WebServiceV4.getInstance().getResponseData(new MGetAufbauartKHer()));

        if (list != null)
            getAppContext().getGlobalCache().put(ChassisDataLoader.class.getName(), list);

        return list;
    }

    /**
     * Chassis list in the user's language. The chassis filter is only shown for the Pkw catalog,
     * so the Cars segment is used.
     */
    static class MGetAufbauartKHer extends WebServiceV4Request<List<AufbauartKHer_V1>> {
        public Integer SprNr;

        MGetAufbauartKHer() {
            super("WebServiceMethodsDvse.Cars.GetAufbauartKHer.Method.GetAufbauartKHer_V1");

            this.SprNr = TeccatApp.getConfig().getSprNr();
        }

        @Override
        public Map<String, Object> getData() {
            Map<String, Object> data = new LinkedHashMap<String, Object>();

            F.putIfValueNotNull(data, "SprNr", SprNr);

            return data;
        }

        @Override
        public List<AufbauartKHer_V1> fromJSON(WebServiceV4Response response) {
            return response.getList("Items", AufbauartKHer_V1.class);
        }
    }
}
