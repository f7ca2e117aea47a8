/*
 * Loads the detail of one Ha entry, made up of notes, Vb data and preparation/follow-up steps,
 * from up to three web-service calls. The result is stored on the Ha object itself, so a later
 * load for the same object returns it at once without a background task. Source and catalog type
 * decide which request variant is used.
 */
package de.brilevia.modules.repairTimes.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.modules.repairTimes.repository.data.HaDetail;
import de.brilevia.modules.repairTimes.repository.ws.MGetHinweis;
import de.brilevia.modules.repairTimes.repository.ws.MGetVb;
import de.brilevia.modules.repairTimes.repository.ws.MGetVorFolge;
import de.brilevia.modules.repairTimes.repository.ws.data.Hinweis_V1;
import de.brilevia.modules.repairTimes.repository.ws.data.Vb_V2;
import de.brilevia.modules.repairTimes.repository.ws.data.VorFolge_V2;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;

import java.util.List;

public class HaDetailDataLoader extends AsyncDataLoader<Ha, HaDetail> {

    int source;
    ECatalogType catalogType;

    public HaDetailDataLoader(ModuleParams args) {
        source = args.source;
        catalogType = args.catalogType;
    }

    /**
     * A detail already stored on the item is delivered straight to the callback, skipping the
     * asynchronous run.
     */
    @Override
    public void load(Ha item, LoaderCallback<HaDetail> callback, F.Function<Ha, Boolean> filter) {
        HaDetail result = getFromItem(item);
        if (result != null)
            callback.perform(new F.AsyncResult<HaDetail>(result));
        else
            super.load(item, callback, filter);
    }

    @Override
    protected HaDetail run(Handler taskHandler, Ha item) throws Exception {
        // A null item yields a null detail, and nothing is cached.
        if (item == null)
            return null;

        List<Hinweis_V1> hinweisData = null;
        List<Vb_V2> vbData = null;
        List<VorFolge_V2> vorFolgeData = null;

        // Each call is made only when its flag says data exists; a skipped list stays null and is
        // passed to the converter as null.
        if (item.HinNr != null)
            hinweisData = WebServiceV4.getInstance().getResponseData(getHinweis_V1Request(source, catalogType, item.HinNr));

        if (item.HasVB)
            vbData = WebServiceV4.getInstance().getResponseData(getVb_V2Request(source, catalogType, item.VknIdNr));

        if (item.HasVorFolge)
            vorFolgeData = WebServiceV4.getInstance().getResponseData(getVorFolge_V2Request(source, catalogType, item.VknIdNr));

        // Converts the results and stores the detail on the item, which makes the next load() hit
        // the early return.
        return setToItem(item, Converter.convert(getAppContext().getContext(), hinweisData, vbData, vorFolgeData));
    }

    /**
     * Like the two methods below, it maps source 1 to the AutoData request, source 2 to the
     * repair-times request, and any other source to null.
     */
    WebServiceV4Request<List<Hinweis_V1>> getHinweis_V1Request(int source, ECatalogType catalogType, Integer hinNr) {
        switch (source) {
            case 1: // AutoData source
                return MGetHinweis.getAutoData(catalogType, hinNr);

            case 2: // repair times source
                return MGetHinweis.getRepairTimes(catalogType, hinNr);
        }

        return null;
    }

    WebServiceV4Request<List<Vb_V2>> getVb_V2Request(int source, ECatalogType catalogType, Long vknIdNr) {
        switch (source) {
            case 1: // AutoData source
                return MGetVb.getAutoData(catalogType, vknIdNr);

            case 2: // repair times source
                return MGetVb.getRepairTimes(catalogType, vknIdNr);
        }

        return null;
    }

    WebServiceV4Request<List<VorFolge_V2>> getVorFolge_V2Request(int source, ECatalogType catalogType, Long vknIdNr) {
        switch (source) {
            case 1: // AutoData source
                return MGetVorFolge.getAutoData(catalogType, vknIdNr);

            case 2: // repair times source
                return MGetVorFolge.getRepairTimes(catalogType, vknIdNr);
        }

        return null;
    }

    static HaDetail getFromItem(Ha ha) {
        return (ha != null) ? ha.Detail : null;
    }

    /**
     * Returns the detail even when ha is null, in which case nothing is stored.
     */
    static HaDetail setToItem(Ha ha, HaDetail detail) {
        if (ha != null)
            ha.Detail = detail;
        return detail;

    }
}
