/*
 * Keeps the selected customer id for the customer screens and opens CisScreen's activity when the
 * module starts. The untyped start argument is cast to ModuleParam, and getArgs supplies a fresh
 * one.
 */
package de.brilevia.modules.cis;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.cis.ui.CisScreen;

public class CisModule extends AppModule
{
    /**
     * Read by CisScreen when it is built and each time its activity resumes.
     */
    String customerId;

    public String getCustomerId()
    {
        return customerId;
    }

    public void setCustomerId(String customerId)
    {
        this.customerId = customerId;
    }

    public CisModule(AppContext appContext)
    {
        super(appContext);
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object argsUnsafe)
    {
        ModuleParam args = (ModuleParam) argsUnsafe;

        CisScreen.Activity.start(context, args);
    }

    public static Object getArgs()
    {
        return new ModuleParam();
    }
}
