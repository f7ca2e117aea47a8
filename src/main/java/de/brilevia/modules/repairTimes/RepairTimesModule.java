/*
 * Entry point of the repair-times module, which builds ModuleParams, picks the first screen and
 * hands out data loaders. Callers build args with one of the two getArgs overloads and start the
 * module. onStart then opens the Ha viewer directly when an article is set, or the tree viewer
 * otherwise. Each loader getter creates a new loader that copies what it needs from the given
 * params.
 */
package de.brilevia.modules.repairTimes;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.common.repository.data.Tree;
import de.brilevia.modules.repairTimes.repository.HaDataLoader;
import de.brilevia.modules.repairTimes.repository.HaDetailDataLoader;
import de.brilevia.modules.repairTimes.repository.HaGenArtsIdsDataLoader;
import de.brilevia.modules.repairTimes.repository.TreeDataLoader;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.modules.repairTimes.repository.data.HaDetail;
import de.brilevia.modules.repairTimes.ui.HaViewer;
import de.brilevia.modules.repairTimes.ui.TreeViewerHD;
import de.brilevia.object.Article;
import de.brilevia.repository.IDataLoader;

import java.util.List;

public class RepairTimesModule extends AppModule {

    public RepairTimesModule(AppContext context) {
        super(context);
    }

    /**
     * Each call returns a fresh loader, so no loader state is shared between calls.
     */
    public IDataLoader<Void, List<Tree>> getTreeDataLoader(ModuleParams params) {
        return new TreeDataLoader(params);
    }

    public IDataLoader<Void, List<Ha>> getHaDataLoader(ModuleParams params) {
        return new HaDataLoader(params);
    }

    public IDataLoader<Ha, List<Long>> getHaGenArtsIdsDataLoader(ModuleParams params) {
        return new HaGenArtsIdsDataLoader(params);
    }

    public IDataLoader<Ha, HaDetail> getHaDetailsDataLoader(ModuleParams params) {
        return new HaDetailDataLoader(params);
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        ModuleParams params = (ModuleParams) args;

        // An article in the params skips tree navigation and opens the Ha list in a new screen;
        // without one the tree viewer is shown first.
        if (params.article != null)
            HaViewer.Fragment.startInNewScreen(context, params);
        else
            TreeViewerHD.Fragment.start(context, params);
    }

    /**
     * Builds params for vehicle-based navigation, where id becomes kTypeNr and title becomes
     * kTypeName; article stays null, so onStart shows the tree.
     */
    public static Object getArgs(ECatalogType catalogType, Integer id, String title, List<Integer> sourceTypes, TMA_State tmaState) {
        ModuleParams params = new ModuleParams();

        params.source = 2; // repair times source
        params.catalogType = catalogType;
        params.kTypeNr = id;
        params.kTypeName = title;
        params.tmaState = tmaState;
        params.repairTimesSources = sourceTypes;

        return params;
    }

    /**
     * Builds params for an article, so onStart goes straight to the Ha viewer; repairTimesSources
     * and kTypeName are left null here.
     */
    public static Object getArgs(ECatalogType catalogType, Integer kTypeNr, Article article, String articleName, TMA_State tmaState) {
        ModuleParams params = new ModuleParams();

        params.source = 2; // repair times source
        params.catalogType = catalogType;
        params.kTypeNr = kTypeNr;
        params.article = article;
        params.articleName = articleName;
        params.tmaState = tmaState;

        return params;
    }

    /**
     * Looks up the registered module instance from the app context by class.
     */
    public static RepairTimesModule get(AppContext context) {
        return context.getModule(RepairTimesModule.class);
    }
}
