/*
 * Loads the service intervals for one vehicle link in the background. run picks one of two
 * web-service requests by type, fetches the raw interval records through WebServiceV4 and passes
 * them to Converter with the app context and the client config's region code.
 */
package de.brilevia.modules.autoData.repository;

import android.os.Handler;

import de.brilevia.modules.autoData.ModuleParams;
import de.brilevia.modules.autoData.repository.data.AutoDataInterval;
import de.brilevia.modules.autoData.repository.ws.MGetIntervalsAdd;
import de.brilevia.modules.autoData.repository.ws.MGetIntervalsMain;
import de.brilevia.modules.autoData.repository.ws.data.AutodataIntervals_V2;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

public class AutoDataIntervalDataLoader extends AsyncDataLoader<Void, List<AutoDataInterval>> {

    /**
     * 0 selects MGetIntervalsMain and 1 selects MGetIntervalsAdd. Any other value leaves
     * intervalsItems null, and that null is still passed to the converter.
     */
    int type;
    String link;

    public AutoDataIntervalDataLoader(int type, ModuleParams params){
        this.type = type;

        // The link is read once here, so later changes to params do not reach this loader. It is
        // null if params has no link.
        link = params.getAutoDataLink();
    }

    @Override
    protected List<AutoDataInterval> run(Handler handler,  Void param) throws Exception {

        List<AutodataIntervals_V2> intervalsItems = null;
        switch (type){
            case 0:
                intervalsItems = WebServiceV4.getInstance().getResponseData(new MGetIntervalsMain(link));
                break;
            case 1:
                intervalsItems = WebServiceV4.getInstance().getResponseData(new MGetIntervalsAdd(link));
                break;
        }

        return Converter.convertAutodataIntervals_V2(getAppContext().getContext(), getAppContext().getConfig().getClientConfig().getSprCode(), intervalsItems);
    }
}
