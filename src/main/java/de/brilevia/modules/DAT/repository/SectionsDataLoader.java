/*
 * Fetches the matching DAT vehicles and the section list for the vehicle type number copied from
 * the ModuleParams, in two V4 requests made one after the other.
 * Converter.convertDATSectionList_V1 then builds the Section list from both lists and that same
 * type number. The loader takes no input.
 */
package de.brilevia.modules.DAT.repository;

import android.os.Handler;

import de.brilevia.modules.DAT.ModuleParams;
import de.brilevia.modules.DAT.repository.data.Section;
import de.brilevia.modules.DAT.repository.ws.MGetFahrzeug;
import de.brilevia.modules.DAT.repository.ws.MGetSectionList;
import de.brilevia.modules.DAT.repository.ws.data.DATFahrzeug_V1;
import de.brilevia.modules.DAT.repository.ws.data.DATSectionList_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the sections of the vehicle held by the ModuleParams, headed by the matching DAT vehicles.
 */
public class SectionsDataLoader extends AsyncDataLoader<Void, List<Section>> {

    Integer kTypeNr;

    public SectionsDataLoader(ModuleParams params) {
        kTypeNr = params.kTypeNr;
    }

    @Override
    protected List<Section> run(Handler handler, Void input) throws Exception {
        // The vehicles are requested first; an exception from either request ends run without a
        // result.
        List<DATFahrzeug_V1> vehicles = WebServiceV4.getInstance().getResponseData(new MGetFahrzeug(kTypeNr));
        List<DATSectionList_V1> sections = WebServiceV4.getInstance().getResponseData(new MGetSectionList(kTypeNr));

        return Converter.convertDATSectionList_V1(sections, kTypeNr, vehicles);
    }
}
