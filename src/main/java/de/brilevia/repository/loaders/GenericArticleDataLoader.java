/*
 * Supplies a list of generic articles: the list given to the constructor when it is not null,
 * otherwise one fetched from the web service for the given tree node in the Universal catalog.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.data.task.MethodWorker;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.MGetUniGenericArticle;
import de.brilevia.object.GenericArticle;
import de.brilevia.repository.AsyncDataLoader;

import java.util.List;

public class GenericArticleDataLoader extends AsyncDataLoader<Void, List<GenericArticle>> {

    private int tree_id = 0;
    List<GenericArticle> genData;

    public GenericArticleDataLoader(int tree_id, List<GenericArticle> genData) {
        this.tree_id = tree_id;
        this.genData = genData;
    }

    @Override
    protected List<GenericArticle> run(Handler progress, Void input) throws Exception {
        return genData != null ? genData : getFromMGetUniGenericArticle();
    }

    /**
     * Runs the method through MethodWorker with session renewal; a non-zero result code is raised
     * as a WebServiceException carrying the response message and code.
     */
    List<GenericArticle> getFromMGetUniGenericArticle() throws WebServiceException {
        MGetUniGenericArticle method = new MGetUniGenericArticle();
        method.setNodeId(tree_id);
        method.setCatalogType(ECatalogType.Universal);
        new MethodWorker().execute(method, getAppContext().getSessionRenew());
        if (method.getCode() != 0)
            throw new WebServiceException(method.getResponse().getMessage(), method.getCode());
        return method.getData();
    }
}
