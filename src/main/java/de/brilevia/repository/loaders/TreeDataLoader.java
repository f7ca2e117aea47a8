/*
 * Loads the tree nodes that MGetTreeNode returns for one node id, catalog type and kTypNr. The
 * call runs through MethodWorker with the app's session-renew handler. A non-zero result code is
 * turned into a WebServiceException that carries the response message and code. On success, the
 * method's data list is returned unconverted.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.data.task.MethodWorker;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.MGetTreeNode;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.repository.AsyncDataLoader;

import java.util.List;

public class TreeDataLoader extends AsyncDataLoader<Void, List<TreeNode_V2>>
{
    ECatalogType catalogType;
    Integer kTypNr;
    Integer nodeId;

    public TreeDataLoader(ECatalogType catalogType, Integer kTypNr, Integer nodeId)
    {
        super();

        this.catalogType = catalogType;
        this.kTypNr = kTypNr;
        this.nodeId = nodeId;
    }

    @Override
    protected List<TreeNode_V2> run(Handler handler, Void data) throws Exception
    {
        MGetTreeNode method = new MGetTreeNode();
        method.setpNode(nodeId);
        method.setKtypNr(kTypNr);
        method.setCatalogType(catalogType);

        MethodWorker worker = new MethodWorker();
        worker.execute(method, getAppContext().getSessionRenew());

        // Zero is the only code treated as success.
        if (method.getCode() != 0)
            throw new WebServiceException(method.getResponse().getMessage(), method.getCode());

        return method.getData();
    }

}
