/*
 * Loads the quick-access entries for one catalog type and vehicle. run asks the web service for a
 * node list, and convert maps each returned node into a FastClick that carries its id, name and
 * image URL. The catalog type and vehicle number are fixed at construction from the ModuleParam.
 */
package de.brilevia.modules.productGroupSelector.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.productGroupSelector.ModuleParam;
import de.brilevia.modules.productGroupSelector.repository.data.FastClick;
import de.brilevia.modules.productGroupSelector.repository.ws.MGetNode;
import de.brilevia.modules.productGroupSelector.repository.ws.data.TreeNode_V2;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

public class FastClickDataLoader extends AsyncDataLoader<Void, List<FastClick>>
{
    ECatalogType catalogType;
    Integer      kTypeNr;

    public FastClickDataLoader(ModuleParam param)
    {
        this.catalogType = param.CatalogType;
        this.kTypeNr = CatalogType.getKtypNr(param.Type);
    }

    @Override
    protected List<FastClick> run(Handler handler, Void aVoid) throws Exception
    {
        // The configured fast-click tree id is converted to an Integer; when that yields null, 0
        // is used.
        Integer nodeId = F.defaultIfNull(F.toInteger(getAppContext().getConfig().getUserConfig().getFastClickTreeID(catalogType)), 0);

        // The argument order matches TreeDataLoader's MGetNode call, so 0 goes in the node slot
        // and the configured fast-click id goes in the tree slot.
        MGetNode request = new MGetNode(catalogType, kTypeNr, 0, nodeId);
        List<TreeNode_V2> ws_result = WebServiceV4.getInstance().getResponseData(request);

        return convert(ws_result);
    }

    static List<FastClick> convert(List<TreeNode_V2> value)
    {
        return F.translateNotNull(value, new F.Function<TreeNode_V2, FastClick>() {
            @Override
            public FastClick perform(TreeNode_V2 source)
            {
                return convert(source);
            }
        });
    }

    static FastClick convert(TreeNode_V2 value)
    {
        // A null service node yields null rather than throwing.
        if (value == null)
            return null;

        FastClick item = new FastClick();
        item.Id = value.NodeId;
        item.Name = value.Name;
        item.Image = value.ImageUrl;
        return item;
    }
}
