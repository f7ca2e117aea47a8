/*
 * Asks MCountArtList for article counts matching a search text and returns its CountArtListOut.
 * The call runs through MethodWorker with session renewal, and any non-zero result code becomes a
 * WebServiceException.
 */
package de.brilevia.repository.loaders;

import android.annotation.SuppressLint;
import android.os.Handler;

import de.brilevia.data.task.MethodWorker;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.method.parts.uni.search.MCountArtList;
import de.brilevia.object.parts.uni.CountArtListOut;
import de.brilevia.repository.AsyncDataLoader;

@SuppressLint("ParcelCreator")
public class UniversalSearchDataLoader extends AsyncDataLoader<Void, CountArtListOut>
{
    String query;

    public UniversalSearchDataLoader(String query)
    {
        super();

        this.query = query;
    }

    @Override
    protected CountArtListOut run(Handler handler, Void data) throws Exception
    {
        MCountArtList method = new MCountArtList(query, 0);

        new MethodWorker().execute(method, getAppContext().getSessionRenew());

        if (method.getCode() != 0)
            throw new WebServiceException(method.getResponse().getMessage(), method.getCode());

        // The answer is read from the method's public Response field rather than a getData() call.
        return method.Response;
    }

}
