/*
 * Fetches the GENARTNR ids tied to a Ha item and caches them on that item's GenArtNrs field. load
 * answers straight from that field when it is set and otherwise defers to the inherited load. run,
 * the override that does the fetch, builds a source-specific request through getRequest, extracts
 * the ids and writes them back onto the item. source and kTypeNr are copied from ModuleParams once
 * and used for every request.
 */
package de.brilevia.modules.repairTimes.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.modules.common.repository.ws.data.GenericArticle_V1;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.modules.repairTimes.repository.ws.MGetGenArtAwNr;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;

import java.util.List;

public class HaGenArtsIdsDataLoader extends AsyncDataLoader<Ha, List<Long>>
{
	int source;
	Integer kTypeNr;

	public HaGenArtsIdsDataLoader(ModuleParams arg)
	{
		this.source = arg.source;
		this.kTypeNr = arg.kTypeNr;
	}

	static List<Long> getFromItem(Ha arg)
	{
		return (arg != null ? arg.GenArtNrs : null);
	}

	static List<Long> setToItem(Ha arg1, List<Long> arg2)
	{
		if (arg1 != null)
		{
			arg1.GenArtNrs = arg2;
		}

		return arg2;
	}

	@Override
	public void load(Ha arg1, LoaderCallback<List<Long>> arg2, F.Function<Ha, Boolean> arg3)
	{
		List<Long> idList = getFromItem(arg1);

		// Only null triggers a fetch, so an empty cached list is returned as it is.
		if (idList != null)
		{
			arg2.perform(new F.AsyncResult<List<Long>>(idList));
		}
		else
		{
			super.load(arg1, arg2, arg3);
		}

	}

	@Override
	protected List<Long> run(Handler arg1, Ha arg2) throws Exception
	{
		List<GenericArticle_V1> artFg = WebServiceV4.getInstance().getResponseData(getRequest(source, arg2.Id));

		List<Long> result = F.translateNotNull(artFg, new F.Function<GenericArticle_V1, Long>()
		{
			@Override
			public Long perform(GenericArticle_V1 arg)
			{
				return arg.GENARTNR;
			}
		});

		// Caching here lets the next load of the same item skip the web call.
		setToItem(arg2, result);

		return result;
	}

	WebServiceV4Request<List<GenericArticle_V1>> getRequest(int source, String id)
	{
		// 1 = Autodata, 2 = RepairTimes
		switch (source)
		{
		case 1:
			return MGetGenArtAwNr.getAutoData(kTypeNr, id);
		case 2:
			return MGetGenArtAwNr.getRepairTimes(kTypeNr, id);
		}

		// Any other source gives a null request.
		return null;
	}

}
