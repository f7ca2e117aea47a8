/*
 * Holds the AppContext given at construction and returns it to meet IAppContextAware.
 */
package de.brilevia.app;

public class AppContextAware implements IAppContextAware
{
    final AppContext appContext;

    public AppContextAware(AppContext appContext){

        this.appContext = appContext;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }
}
