/*
 * Entry point of the product group selector. Callers build a ModuleParam with getArgs or
 * getUniversalArgs, the app starts the module with it, and onStart picks the screen. The same
 * param is handed to the two loader factories, and each loader copies the fields it needs when it
 * is constructed. Later changes to the param therefore do not reach a loader that already exists.
 */
package de.brilevia.modules.productGroupSelector;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.productGroupSelector.repository.FastClickDataLoader;
import de.brilevia.modules.productGroupSelector.repository.TreeDataLoader;
import de.brilevia.modules.productGroupSelector.repository.data.FastClick;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen;
import de.brilevia.modules.productGroupSelector.ui.TreeNodeScreen;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.IDataLoader;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.activity.Universal_CatalogActivity;

import java.util.List;

public class ProductGroupSelectorModule extends AppModule
{
    public ProductGroupSelectorModule(AppContext appContext)
    {
        super(appContext);
    }

    public IDataLoader<Void, List<FastClick>> getFastClickTreeDataLoader(ModuleParam param)
    {
        return new FastClickDataLoader(param);
    }

    public IDataLoader<Void, List<TreeNode>> getTreeDataLoader(ModuleParam param)
    {
        return new TreeDataLoader(param);
    }

    @Override
    protected void onStart(AppContext appCtx, Context ctx, Object args)
    {
        // args must be a ModuleParam, as built by getArgs; any other object fails this cast, and a
        // null args fails on the next line.
        ModuleParam param = (ModuleParam) args;

        // Universal catalogs open the tree node screen directly inside the universal catalog
        // activity, titled with the catalog type's text. Every other catalog type goes to the
        // product group selector screen.
        if (param.CatalogType == ECatalogType.Universal)
        {
            CatalogActivity.startWithFragment(ctx, Universal_CatalogActivity.class, TreeNodeScreen.Fragment.class, TreeNodeScreen.getWrapperBundle(param), param.CatalogType.getText(ctx));
        }
        else
            ProductGroupSelectorScreen.Fragment.start(ctx, param);
    }

    public static Object getUniversalArgs()
    {
        // No vehicle type is passed here; the state object is created for the catalog module with
        // the universal type.
        return getArgs(ECatalogType.Universal, null, new TMA_State(TecCatModule.Catalog, ECatalogType.Universal));
    }


    public static Object getArgs(ECatalogType catalogType, CatalogType catalogTypeParam, TMA_State tmaState)
    {
        // TreeNode stays null, so a TreeDataLoader built from these args gets a null node id
        // through TreeNode.getId.
        ModuleParam param = new ModuleParam();
        param.CatalogType = catalogType;
        param.Type = catalogTypeParam;
        param.TmaState = tmaState;

        return param;
    }

    public static ProductGroupSelectorModule getInstance(AppContext ctx)
    {
        return ctx.getModule(ProductGroupSelectorModule.class);
    }
}
