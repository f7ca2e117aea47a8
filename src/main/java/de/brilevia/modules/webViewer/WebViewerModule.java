/*
 * Starts the web viewer screen and builds the argument objects it expects. onStart casts args to
 * ModuleParam, so callers should pass what one of the getArgs overloads returns.
 */
package de.brilevia.modules.webViewer;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.core.F;
import de.brilevia.modules.webViewer.ui.WebViewerScreen;

import java.util.List;

public class WebViewerModule extends AppModule {
    public WebViewerModule(AppContext appContext) {
        super(appContext);
    }

    @Override
    protected void onStart(AppContext appContext, Context callerContext, Object args) {


        WebViewerScreen.Activity.start(callerContext, (ModuleParam)args);
    }


    public static Object getArgs(String title, String url)
    {
        ModuleParam args = new ModuleParam();

        args.Title = title;
        args.Url = url;


        return args;
    }

    /**
     * Urls keeps a reference to the caller's list, which this method changes. If the list has more
     * than one entry, its last entry is removed and becomes Url. For example, [a, b, c] gives Urls
     * [a, b] and Url c. A one-entry list leaves Url null.
     */
    public static Object getArgs(List<String> urls)
    {
        ModuleParam args = new ModuleParam();

        args.Urls = urls;

        if (F.count(urls) > 1) {
            args.Url = urls.remove(urls.size() - 1);
        }

        return args;
    }

}
