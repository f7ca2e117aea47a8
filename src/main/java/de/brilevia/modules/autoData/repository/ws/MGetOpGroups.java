package de.brilevia.modules.autoData.repository.ws;

import de.brilevia.modules.autoData.repository.ws.data.AutodataOpGroups_V2;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * Requests the operations of the given intervals (SEQs, sent as a comma list) of a service
 * schedule link; type 0 names the main, type 1 the additional intervals.
 * Function: WebServiceMethodsDvse.Autodata.GetOpGroups.Method.GetOpGroups_V2
 */
public class MGetOpGroups extends WebServiceV4Request<List<AutodataOpGroups_V2>> {

    String link;
    int type;
    List<Integer> seqs;

    public MGetOpGroups(String link, int type, List<Integer> seqs) {
        super("WebServiceMethodsDvse.Autodata.GetOpGroups.Method.GetOpGroups_V2");
        this.link = link;
        this.type = type;
        this.seqs = seqs;
    }

    @Override
    public void setData(Map<String, Object> data) {
        super.setData(data);
        data.put("Link", link);
        data.put("Type", type);
        data.put("Seqs", Utils.join(seqs, ","));
        data.put("SprNr", getConfig().getSprNr());
    }

    @Override
    public List<AutodataOpGroups_V2> fromJSON(WebServiceV4Response response) {
        return response.getList("Items", AutodataOpGroups_V2.class);
    }
}
