/*
 * Loads Tree items for the catalog type, KTypNr and tree id taken from ModuleParams, choosing the
 * web service by source. run builds the request, fetches Tree_V2 items and converts them to Tree
 * objects, passing the app config's abc-sort flag to the converter.
 */
package de.brilevia.modules.repairTimes.repository;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.common.repository.data.Tree;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.modules.repairTimes.repository.ws.MGetTree;
import de.brilevia.modules.repairTimes.repository.ws.data.Tree_V2;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;

import java.util.List;

public class TreeDataLoader extends AsyncDataLoader<Void, List<Tree>>
{
	int source;
	ECatalogType catalogType;
	Integer kTypeNr;
	Integer pNodeId;

	public TreeDataLoader(ModuleParams arg)
	{
		this.catalogType = arg.catalogType;
		this.kTypeNr = arg.kTypeNr;
		this.pNodeId = arg.getTreeId();
		this.source = arg.source;
	}

	@Override
	protected List<Tree> run(Handler arg1, Void arg2) throws Exception
	{
		WebServiceV4Request<List<Tree_V2>> req = getRequest(source, catalogType, kTypeNr, pNodeId);

		// The flag is read on every run, so a config change applies to the next load.
		boolean abcSorted = this.getAppContext().getConfig().getAppConfig().isRTAbcSorted();
		List<Tree_V2> ws_items = WebServiceV4.getInstance().getResponseData(req);
		List<Tree> items = Converter.convertTree_V2(ws_items, abcSorted);
		return items;
	}

	static WebServiceV4Request<List<Tree_V2>> getRequest(int source, ECatalogType ct, Integer kTypeNr, Integer pId)
	{
		// 1 = Autodata, 2 = RepairTimes
		switch (source)
		{
		case 1:
			return MGetTree.getAutoData(ct, kTypeNr, pId);
		case 2:
			return MGetTree.getRepairTimes(ct, kTypeNr, pId);
		}

		// A source other than 1 or 2 yields null, which is then passed to getResponseData without
		// a check.
		return null;
	}

}
