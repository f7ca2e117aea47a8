/*
 * Fetches the Trees object from MGetTrees through MethodWorker and raises a WebServiceException
 * with the response message and code when the result code is not zero.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.data.task.MethodWorker;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.method.MGetTrees;
import de.brilevia.object.Trees;
import de.brilevia.repository.AsyncDataLoader;

public class TreesDataLoader extends AsyncDataLoader<Void, Trees>
{

    @Override
    protected Trees run(Handler handler, Void data) throws Exception
    {
        MGetTrees method = new MGetTrees();

        new MethodWorker().execute(method, getAppContext().getSessionRenew());

        if (method.getCode() != 0)
            throw new WebServiceException(method.getResponse().getMessage(), method.getCode());

        return method.getData();
    }

}
