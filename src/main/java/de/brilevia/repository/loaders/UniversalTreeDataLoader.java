/*
 * Loads the universal tree nodes below one node id through MGetUniTreeNode and MethodWorker. Any
 * non-zero result code is raised as a WebServiceException. The raw answer passes through
 * TreeNodeConverter so that callers receive TreeNode_V2 items, like the other tree loader.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.data.task.MethodWorker;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.method.MGetUniTreeNode;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.converters.TreeNodeConverter;

import java.util.List;

public class UniversalTreeDataLoader extends AsyncDataLoader<Void, List<TreeNode_V2>>
{
    Integer nodeId;

    public UniversalTreeDataLoader(Integer nodeId)
    {
        super();

        this.nodeId = nodeId;
    }

    @Override
    protected List<TreeNode_V2> run(Handler handler, Void data) throws Exception
    {
        MGetUniTreeNode method = new MGetUniTreeNode(nodeId);

        MethodWorker worker = new MethodWorker();
        worker.execute(method, getAppContext().getSessionRenew());

        if (method.getCode() != 0)
            throw new WebServiceException(method.getResponse().getMessage(), method.getCode());

        // Conversion happens only after the code check, so failures never reach the converter.
        return TreeNodeConverter.convert(method.getData());
    }

}
