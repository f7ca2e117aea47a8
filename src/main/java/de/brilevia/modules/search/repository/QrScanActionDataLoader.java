/*
 * Sends the scanned code text to the GetQrScanAction service method and returns the action it
 * answers: the constructor keeps the query from the module parameter, run builds an
 * MGetQrScanAction with it in the loader's background run, and the request turns the reply into
 * one QrScanAction.
 */
package de.brilevia.modules.search.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.modules.search.ModuleParam;
import de.brilevia.modules.search.repository.data.QrScanAction;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets the service resolve the content of a scanned 2-D code (the query) into an action.
 */
public class QrScanActionDataLoader extends AsyncDataLoader<Void, QrScanAction>
{
    String query;

    /**
     * Takes the query once; moduleParam must not be null, and later changes to its Query are not
     * seen by this loader.
     */
    public QrScanActionDataLoader(ModuleParam moduleParam)
    {
        this.query = moduleParam.Query;
    }

    @Override
    protected QrScanAction run(Handler handler, Void params) throws Exception
    {
        return WebServiceV4.getInstance().getResponseData(new MGetQrScanAction(query));
    }

    static class MGetQrScanAction extends WebServiceV4Request<QrScanAction>
    {
        String qrCode;

        MGetQrScanAction(String qrCode)
        {
            super("WebServiceMethodsDvse.Parts.GetQrScanAction.Method.GetQrScanAction_V1");
            this.qrCode = qrCode;
        }

        /**
         * QrCode is always sent, even when null, while SprNr is left out when the configuration
         * has none.
         */
        @Override
        public Map<String, Object> getData()
        {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("QrCode", qrCode);
            F.putIfValueNotNull(data, "SprNr", getConfig().getSprNr());
            return data;
        }

        @Override
        public QrScanAction fromJSON(WebServiceV4Response response)
        {
            return response.getItem(QrScanAction.class);
        }
    }
}
