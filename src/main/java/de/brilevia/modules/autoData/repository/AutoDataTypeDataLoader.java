/*
 * Fetches the AutoData engine variants of one vehicle type. run sends MGetFzgTyp with kTypeNr and
 * converts the V1 items into AutoDataType objects through Converter.
 */
package de.brilevia.modules.autoData.repository;

import android.os.Handler;

import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataType;
import de.brilevia.modules.autoData.repository.ws.MGetFzgTyp;
import de.brilevia.modules.autoData.repository.ws.data.AutodataFzgTyp_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the AutoData engine variants of the vehicle held by the ModuleParams it was built with.
 */
public class AutoDataTypeDataLoader extends AsyncDataLoader<Void, List<AutoDataType>> {

    Integer kTypeNr;

    public AutoDataTypeDataLoader(ModuleParams params) {
        // kTypeNr is read straight from the params field at construction. It is an Integer, so it
        // may be null, and it is passed on as it is.
        kTypeNr = params.kTypeNr;
    }

    @Override
    protected List<AutoDataType> run(Handler handler, Void param) throws Exception {
        // The stored number becomes the KTypNr value of the request.
        List<AutodataFzgTyp_V1> items = WebServiceV4.getInstance().getResponseData(new MGetFzgTyp(kTypeNr));
        return Converter.convertAutodataFzgTyp_V1(items);
    }
}
