/*
 * Loads the Ha list for a vehicle in the background, using either the article's generic-article
 * number or the selected tree node. It copies the needed params at construction, picks a
 * web-service request and converts the sorted response into Ha items.
 */
package de.brilevia.modules.repairTimes.repository;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.modules.repairTimes.repository.ws.MGetHa;
import de.brilevia.modules.repairTimes.repository.ws.MGetHaGenArt;
import de.brilevia.modules.repairTimes.repository.ws.data.Ha_V2;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;

import java.util.List;

public class HaDataLoader extends AsyncDataLoader<Void, List<Ha>> {

    int source;
    ECatalogType catalogType;
    Integer kTypeNr;
    Integer nodeId;
    Long genArtNr;

    /**
     * Values are captured once here, so later changes to args do not affect this loader.
     */
    public HaDataLoader(ModuleParams args) {
        source = args.source;
        catalogType = args.catalogType;
        kTypeNr = args.kTypeNr;
        nodeId = args.getTreeId();
        genArtNr = args.getGenArtId();
    }

    @Override
    protected List<Ha> run(Handler taskHandler, Void param) throws Exception {
        List<Ha_V2> data = WebServiceV4.getInstance().getResponseData(getRequest());
        return Converter.convertHa_V2(data);
    }

    WebServiceV4Request<List<Ha_V2>> getRequest() {
        // An article's generic-article number takes precedence over the source and tree node.
        if (genArtNr != null)
            return new MGetHaGenArt(catalogType, kTypeNr, genArtNr);

        switch (source) {
            case 1: // AutoData source
                return MGetHa.getAutoData(catalogType, kTypeNr, nodeId);

            case 2: // repair times source
                return MGetHa.getRepairTimesData(catalogType, kTypeNr, nodeId);
        }

        // Sources other than 1 or 2 yield no request.
        return null;
    }

}
