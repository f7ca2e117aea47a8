/*
 * Starts the search screen and supplies loaders for search results and QR-scan actions, each built
 * from a ModuleParam. onStart fills in a missing search context from the app config. It then opens
 * an anchored fragment on tablets when an anchor view is given, and a full activity otherwise. The
 * static getArgs helpers build the ModuleParam that onStart expects as its argument.
 */
package de.brilevia.modules.search;

import android.content.Context;
import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.search.repository.QrScanActionDataLoader;
import de.brilevia.modules.search.repository.SearchDataLoader;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.modules.search.repository.data.QrScanAction;
import de.brilevia.modules.search.repository.data.SearchItem;
import de.brilevia.modules.search.ui.SearchScreen;
import de.brilevia.repository.IDataLoader;

import java.util.List;

public class SearchModule extends AppModule
{
    public SearchModule(AppContext appContext)
    {
        super(appContext);
    }

    public IDataLoader<Void, List<SearchItem>> getSearchDataLoader(ModuleParam moduleParam)
    {
        return new SearchDataLoader(moduleParam);
    }

    public IDataLoader<Void, QrScanAction> getQrScanActionDataLoader(ModuleParam moduleParam)
    {
        return new QrScanActionDataLoader(moduleParam);
    }

    @Override
    protected void onStart(AppContext appContext, Context sourceContext, Object args)
    {
        // The start argument must be a ModuleParam, as produced by getArgs; any other type fails
        // this cast.
        ModuleParam moduleParam = (ModuleParam)args;

        // A ModuleParam from getArgs(View) has no context, so it takes the configured default
        // here.
        if(moduleParam.SearchContext == null)
            moduleParam.SearchContext = getAppContext().getConfig().getAppConfig().getSearchContext();

        // Both conditions are required; a tablet start without an anchor, or any phone start,
        // falls back to the activity.
        if(appContext.getConfig().isTablet() && moduleParam.anchor != null)
        {
            SearchScreen.Fragment.start(sourceContext, moduleParam, moduleParam.anchor);
        }
        else
        {
            SearchScreen.Activity.start(sourceContext, moduleParam);
        }
    }


    /**
     * Only the anchor is set, so Query stays null and SearchContext is filled in by onStart.
     */
    public static Object getArgs(View anchor)
    {
        ModuleParam moduleParam = new ModuleParam();
        moduleParam.anchor = anchor;

        return moduleParam;
    }

    public static Object getArgs(String text, ESearchContext searchContext, boolean externalSearch)
    {
        ModuleParam moduleParam = new ModuleParam();
        moduleParam.Query = text;
        moduleParam.SearchContext = searchContext;
        moduleParam.ExternalSearch = externalSearch;

        return moduleParam;
    }

    public static SearchModule getInstance(AppContext appContext)
    {
        return appContext.getModule(SearchModule.class);
    }
}
