/*
 * Sets the build type to release before the inherited startup runs, so it is already set by then.
 */
package de.brilevia.app;

public class App extends TeccatApp
{
    @Override
    public void onCreate ()
    {
        BuildType.set("release");
        super.onCreate();
    }
}
