/*
 * Fetches the content links of one AutoData engine variant. run sends MGetFzgLinks with the type
 * id and converts the V1 items into AutoDataLink objects through Converter.
 */
package de.brilevia.modules.autoData.repository;

import android.os.Handler;

import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataLink;
import de.brilevia.modules.autoData.repository.ws.MGetFzgLinks;
import de.brilevia.modules.autoData.repository.ws.data.AutodataFzgLinks_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the links of the engine variant chosen in the ModuleParams it was built with.
 */
public class AutoDataLinkDataLoader extends AsyncDataLoader<Void, List<AutoDataLink>> {

    String typeId;

    public AutoDataLinkDataLoader(ModuleParams params) {
        // The type id is read once here. A loader built before a type is chosen keeps whatever the
        // params held at that moment.
        typeId = params.getAutoDataTypeId();
    }

    @Override
    protected List<AutoDataLink> run(Handler handler, Void param) throws Exception {
        // The stored id is sent as the MID value of the request. Any failure leaves run as an
        // exception.
        List<AutodataFzgLinks_V1> items = WebServiceV4.getInstance().getResponseData(new MGetFzgLinks(typeId));
        return Converter.convertAutodataFzgLinks_V1(items);
    }
}
