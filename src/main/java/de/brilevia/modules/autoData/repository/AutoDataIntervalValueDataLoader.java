/*
 * Fetches the operations for a set of service intervals of one link. run first sends MGetOpGroups
 * with the request's type and SEQs, then sends MGetTextGroups for the same link. It passes both
 * answers to Converter, which builds the AutoDataIntervalValue list.
 */
package de.brilevia.modules.autoData.repository;

import android.os.Handler;

import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataIntervalValue;
import de.brilevia.modules.autoData.repository.data.AutoDataIntervalValuesRequest;
import de.brilevia.modules.autoData.repository.ws.MGetOpGroups;
import de.brilevia.modules.autoData.repository.ws.MGetTextGroups;
import de.brilevia.modules.autoData.repository.ws.data.AutodataOpGroups_V2;
import de.brilevia.modules.autoData.repository.ws.data.AutodataTextGroups_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the operations of the requested intervals of the service schedule link held by the
 * ModuleParams, headed by the link's text groups.
 */
public class AutoDataIntervalValueDataLoader extends AsyncDataLoader<AutoDataIntervalValuesRequest, List<AutoDataIntervalValue>> {

    String link;

    public AutoDataIntervalValueDataLoader(ModuleParams params) {
        link = params.getAutoDataLink();
    }

    @Override
    protected List<AutoDataIntervalValue> run(Handler handler, AutoDataIntervalValuesRequest request) throws Exception {
        // request must not be null, because its fields are read directly. isValid is not called
        // here, so type and seqs reach MGetOpGroups as given.
        List<AutodataOpGroups_V2> opGroups = WebServiceV4.getInstance().getResponseData(new MGetOpGroups(link, request.type, request.seqs));
        // The two calls run one after the other on the same thread. If the first throws, the
        // second is never sent.
        List<AutodataTextGroups_V1> textGroups = WebServiceV4.getInstance().getResponseData(new MGetTextGroups(link));
        return Converter.convertAutodataOpGroups_V2(opGroups, textGroups);
    }
}
