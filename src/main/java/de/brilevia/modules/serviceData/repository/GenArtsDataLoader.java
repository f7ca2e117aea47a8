package de.brilevia.modules.serviceData.repository;

import android.os.Handler;

import de.brilevia.modules.common.repository.ws.data.GenericArticle_V1;
import de.brilevia.modules.serviceData.ModuleParams;
import de.brilevia.modules.serviceData.repository.ws.MGetPosGenArt;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the generic article numbers of the given interval positions, one request per position.
 * Each number is taken once, in the order the positions and their answers come.
 */
public class GenArtsDataLoader extends AsyncDataLoader<List<Integer>, List<Long>> {

	Integer kTypeNr;

	public GenArtsDataLoader(ModuleParams args) {
		kTypeNr = args.kTypeNr;
	}

	@Override
	protected List<Long> run(Handler handler, List<Integer> posNrs) throws Exception {
		List<Long> result = new ArrayList<>();

		if (posNrs == null)
			return result;

		for (Integer posNr : posNrs) {
			List<GenericArticle_V1> items = WebServiceV4.getInstance().getResponseData(new MGetPosGenArt(kTypeNr, posNr));

			if (items == null)
				continue;

			for (GenericArticle_V1 item : items) {
				if (item != null && item.GENARTNR != null && !result.contains(item.GENARTNR))
					result.add(item.GENARTNR);
			}
		}

		return result;
	}
}
