/*
 * Loads the children of one product group tree node. run requests them from the web service using
 * the configured tree id for the catalog type. convert then optionally regroups and sorts them
 * before mapping each one into a TreeNode. Catalog type, vehicle number and node id are copied
 * from the ModuleParam at construction.
 */
package de.brilevia.modules.productGroupSelector.repository;

import android.os.Handler;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.productGroupSelector.ModuleParam;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.modules.productGroupSelector.repository.ws.MGetNode;
import de.brilevia.modules.productGroupSelector.repository.ws.data.TreeNode_V2;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TreeDataLoader extends AsyncDataLoader<Void, List<TreeNode>>
{
    ECatalogType catalogType;
    Integer      kTypeNr;
    Integer      nodeId;

    public TreeDataLoader(ModuleParam param)
    {
        this.catalogType = param.CatalogType;
        this.kTypeNr = CatalogType.getKtypNr(param.Type);
        // Null when the param has no TreeNode.
        this.nodeId = TreeNode.getId(param.TreeNode);
    }

    @Override
    protected List<TreeNode> run(Handler handler, Void aVoid) throws Exception
    {
        Integer treeNr = getAppContext().getConfig().getTrees().getTreeId(catalogType);
        MGetNode request = new MGetNode(catalogType, kTypeNr, nodeId, treeNr);
        List<TreeNode_V2> ws_result = WebServiceV4.getInstance().getResponseData(request);
        return TreeDataLoader.convert(getAppContext(), ws_result);
    }

    static List<TreeNode> convert(AppContext appCtx, List<TreeNode_V2> nodes)
    {
        // Grouping applies only when the user setting is exactly the string "1"; otherwise the
        // nodes keep the order the service returned.
        if (appCtx.getConfig().getUserConfig().getShowTreeGrp().equals("1"))
        {
            // Buckets the nodes by GroupName. Each map value is treated below as the list of nodes
            // in one group.
            Map map = F.groupList(nodes, new F.Function<TreeNode_V2, String>() {
                @Override
                public String perform(TreeNode_V2 source)
                {
                    return source.GroupName;
                }
            });

            // A null or empty grouping leaves nodes untouched, so the service order is kept.
            if (!F.isNullOrEmpty(map))
            {
                final Comparator<TreeNode_V2> nodesComparingByName = new Comparator<TreeNode_V2>() {
                    @Override
                    public int compare(TreeNode_V2 entry1, TreeNode_V2 entry2)
                    {
                        return Utils.nullSafeStringComparator(entry1.Name, entry2.Name);
                    }
                };

                final Comparator<TreeNode_V2> nodesComparingBySort = new Comparator<TreeNode_V2>() {
                    @Override
                    public int compare(TreeNode_V2 entry1, TreeNode_V2 entry2)
                    {
                        // Sorts ascending by SortNr, using comparisons rather than subtraction so
                        // a large difference cannot overflow. For example, SortNr 3 against 5
                        // returns -1, which places 3 first.
                        return entry1.SortNr > entry2.SortNr ? 1 : (entry1.SortNr < entry2.SortNr ? -1 : 0);
                    }
                };

                // A tree sort setting of "1", with case ignored, sorts each group by name; any
                // other value sorts by SortNr.
                boolean sortByName = appCtx.getConfig().getUserConfig().getTreeSort().equalsIgnoreCase("1");
                for (List<TreeNode_V2> nodesInGroup : (Collection<List<TreeNode_V2>>) map.values())
                {
                    // Sorts each group's list in place inside the map, so that order holds when
                    // the map is flattened.
                    Collections.sort(nodesInGroup, sortByName ? nodesComparingByName : nodesComparingBySort);
                }

                // Flattens the grouped map back into a single list. The order of the groups
                // themselves is whatever order Utils.toList takes from the map.
                nodes = Utils.toList(map);
            }
        }

        return F.translateNotNull(nodes, new F.Function<TreeNode_V2, TreeNode>() {
            @Override
            public TreeNode perform(TreeNode_V2 source)
            {
                return convert(source);
            }
        });
    }

    static TreeNode convert(TreeNode_V2 node)
    {
        if (node == null)
            return null;

        TreeNode item = new TreeNode();
        item.Id = node.NodeId;
        item.Name = node.Name;
        item.Group = node.GroupName;
        item.ChildCount = node.ChildNodeCount;
        return item;
    }
}
