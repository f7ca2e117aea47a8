/*
 * Module for the about screen: starting it shows the about dialog, and getDataLoader hands out a
 * new AboutDataLoader that builds the About data in the background.
 */
package de.brilevia.modules.about;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.about.repository.AboutDataLoader;
import de.brilevia.modules.about.repository.data.About;
import de.brilevia.repository.IDataLoader;
import de.brilevia.ui.view.AboutDialog;

public class AboutModule extends AppModule {

    public AboutModule(AppContext appContext) {
        super(appContext);
    }

    /**
     * Each call returns a fresh loader instance.
     */
    public IDataLoader<Void, About> getDataLoader() {
        return new AboutDataLoader();
    }

    @Override
    protected void onStart(AppContext appContext, Context ctx, Object param) {
        AboutDialog.show(ctx);
    }
}
