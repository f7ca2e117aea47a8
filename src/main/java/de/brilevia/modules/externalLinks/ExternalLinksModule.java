/*
 * Plugs the external links screen into the module system: starting the module opens the links
 * activity, and the screen asks this module for its data loader.
 */
package de.brilevia.modules.externalLinks;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.externalLinks.repository.ExternalLinksDataLoader;
import de.brilevia.modules.externalLinks.ui.ExternalLinksScreen;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.repository.IDataLoader;

import java.util.List;

public class ExternalLinksModule extends AppModule {

    public ExternalLinksModule(AppContext context) {
        super(context);
    }

    /**
     * Returns a new loader on every call, so each screen instance holds its own loader and cancels
     * it in its onDestroy.
     */
    public IDataLoader<Void, List<CustomerUserModuleMainExternSystem>> getDataLoader() {
        return new ExternalLinksDataLoader();
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        ExternalLinksScreen.ExternalLinksActivity.start(context);
    }
}
