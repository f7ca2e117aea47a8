/*
 * Loads the list of external system links in the background by reading it from the app context's
 * rights object; the progress handler and the argument go unused.
 */
package de.brilevia.modules.externalLinks.repository;

import android.os.Handler;

import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.repository.AsyncDataLoader;

import java.util.List;

public class ExternalLinksDataLoader extends AsyncDataLoader<Void, List<CustomerUserModuleMainExternSystem>> {

    @Override
    protected List<CustomerUserModuleMainExternSystem> run(Handler progress, Void args) throws Exception {
        return getAppContext().getRights().getInfoExternSystemsLinks();
    }
}
