/*
 * Lets an object expose the AppContext it works with.
 */
package de.brilevia.app;

public interface IAppContextAware
{
    AppContext getAppContext();
}
