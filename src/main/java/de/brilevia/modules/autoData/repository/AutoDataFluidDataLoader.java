/*
 * Fetches the fluid data for one AutoData link. run sends MGetTechData through WebServiceV4 and
 * passes the raw V2 items to Converter, which produces the AutoDataTech list.
 */
package de.brilevia.modules.autoData.repository;

import android.os.Handler;

import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataTech;
import de.brilevia.modules.autoData.repository.ws.MGetTechData;
import de.brilevia.modules.autoData.repository.ws.data.AutodataTechData_V2;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the technical data (fluids) behind the link held by the ModuleParams it was built with.
 */
public class AutoDataFluidDataLoader extends AsyncDataLoader<Void, List<AutoDataTech>> {

    String link;

    public AutoDataFluidDataLoader(ModuleParams params) {
        // The link is read once here. A link stored in the params after construction does not
        // reach this loader.
        link = params.getAutoDataLink();
    }

    @Override
    protected List<AutoDataTech> run(Handler handler, Void param) throws Exception {
        // Nothing is caught. A failed request leaves run as an exception, which its throws clause
        // allows.
        List<AutodataTechData_V2> items = WebServiceV4.getInstance().getResponseData(new MGetTechData(link));
        return Converter.convertAutodataTechData_V2(items);
    }
}
