/*
 * Module entry point for choosing a vehicle: it picks the loader for each selection step
 * (manufacturer, series, model, type, chassis) based on the ModuleParam fields that are set, and
 * starts the first screen in onStart. The static getArgs overloads build the ModuleParam for plain
 * catalog browsing, for a search, and for an article lookup, each with its own TMA_State. Callers
 * pass one of those objects as the start parameters, and the screens later hand the same params
 * back to the loader getters.
 */
package de.brilevia.modules.vehicleSelectionModule;

import android.content.Context;
import android.os.Bundle;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.core.F;
import de.brilevia.data.ListDataSwitch;
import de.brilevia.data.PagedList;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.modules.vehicleSelectionModule.repository.ArticleTypeLoader;
import de.brilevia.modules.vehicleSelectionModule.repository.ChassisDataLoader;
import de.brilevia.modules.vehicleSelectionModule.repository.KTypeSearchLoader;
import de.brilevia.modules.vehicleSelectionModule.repository.ManufacturerLoader;
import de.brilevia.modules.vehicleSelectionModule.repository.ModelLoader;
import de.brilevia.modules.vehicleSelectionModule.repository.PreLoadedDataLoader;
import de.brilevia.modules.vehicleSelectionModule.repository.SearchTypeLoader;
import de.brilevia.modules.vehicleSelectionModule.repository.SeriesLoader;
import de.brilevia.modules.vehicleSelectionModule.repository.TypeLoader;
import de.brilevia.modules.vehicleSelectionModule.repository.data.AufbauartKHer;
import de.brilevia.modules.vehicleSelectionModule.ui.ManufacturerScreen;
import de.brilevia.modules.vehicleSelectionModule.ui.TypeScreen;
import de.brilevia.object.Article;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KSeries;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.data.PagedRequest;
import de.brilevia.repository.loaders.MemoryDataLoader;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.activity.LCV_CatalogActivity;
import de.brilevia.ui.activity.Motorcycle_CatalogActivity;
import de.brilevia.ui.activity.NKW_CatalogActivity;
import de.brilevia.ui.activity.PKW_CatalogActivity;
import de.brilevia.util.Utils;

import java.util.List;

public class VehicleSelectionModule extends AppModule
{
    public VehicleSelectionModule(AppContext appContext)
    {
        super(appContext);
    }

    public IDataLoader<Void, ListDataSwitch<KHer>> getManufacturerDataLoader(ModuleParam params)
    {
        // A preloaded manufacturer list, as supplied by the search and article getArgs variants,
        // takes precedence over loading from the backend.
        if (params.items != null)
            return new PreLoadedDataLoader(params.items);
        else
            return new ManufacturerLoader(params);
    }

    public IDataLoader<Void, List<KSeries>> getSeriesDataLoader(ModuleParam params)
    {
        return new SeriesLoader(params);
    }

    public IDataLoader<Void, List<KMod>> getModelDataLoader(ModuleParam params)
    {
        return new ModelLoader(params);
    }

    /**
     * Loader choice by priority: an article number wins, then preloaded type data, then any search
     * parameters, and otherwise plain type browsing. The search getArgs sets an ArticleParam with
     * a null artNr, so it never reaches ArticleTypeLoader but goes to KTypeSearchLoader when
     * kTypeData is set and to SearchTypeLoader otherwise.
     */
    public IDataLoader<PagedRequest, PagedList<CatalogType>> getTypeDataLoader(ModuleParam params)
    {
        if (params.articleParams != null &&
            params.articleParams.artNr != null)
            return new ArticleTypeLoader(params);
        else if (params.searchParams != null &&
                params.searchParams.kTypeData != null)
            return new KTypeSearchLoader(params);
        else if (params.searchParams != null)
            return new SearchTypeLoader(params);

        return new TypeLoader(params);
    }

    public IDataLoader<Void, List<AufbauartKHer>> getChassisDataLoader()
    {
        // The global cache is looked up by ChassisDataLoader's class name; a hit is served from
        // memory, otherwise a new ChassisDataLoader is returned.
        List<AufbauartKHer> tmp = (List<AufbauartKHer>) getAppContext().getGlobalCache().get(ChassisDataLoader.class.getName());

        if (tmp != null)
            return new MemoryDataLoader<>(tmp);
        else
            return new ChassisDataLoader();
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object parameters)
    {
        // The parameters must be a ModuleParam, as built by the getArgs overloads; any other type
        // fails this cast.
        ModuleParam params = (ModuleParam) parameters;

        String catalogName = Utils.getString(params.catalogType, appContext.getContext());

        if (params.searchParams != null)
        {
            // The search title falls back to the localized catalog name when none is given.
            String searchTitle = F.defaultIfNull(params.searchParams.title, catalogName);

            // With search parameters, found types open the type screen and a preloaded
            // manufacturer list opens the manufacturer screen; if neither is set, no screen is
            // started.
            if (params.searchParams.kTypeData != null)
                CatalogActivity.startWithFragment(context, TypeScreen.Fragment.class, TypeScreen.getWrapperBundle(params), searchTitle);
            else if (params.items != null)
                CatalogActivity.startWithFragment(context, ManufacturerScreen.Fragment.class, ManufacturerScreen.getWrapperBundle(params), searchTitle);
        }
        else
        {
            Bundle args = ManufacturerScreen.getWrapperBundle(params);

            // Without search, a preloaded list opens the manufacturer screen in the default
            // catalog activity; otherwise the catalog type picks the activity class, and a type
            // other than these four starts nothing.
            if (params.items != null)
                CatalogActivity.startWithFragment(context, ManufacturerScreen.Fragment.class, args, catalogName);
            else if (params.catalogType == ECatalogType.Pkw)
                CatalogActivity.startWithFragment(context, PKW_CatalogActivity.class, ManufacturerScreen.Fragment.class, args, catalogName);
            else if (params.catalogType == ECatalogType.Nkw)
                CatalogActivity.startWithFragment(context, NKW_CatalogActivity.class, ManufacturerScreen.Fragment.class, args, catalogName);
            else if (params.catalogType == ECatalogType.Lcv)
                CatalogActivity.startWithFragment(context, LCV_CatalogActivity.class, ManufacturerScreen.Fragment.class, args, catalogName);
            else if (params.catalogType == ECatalogType.Motorcycle)
                CatalogActivity.startWithFragment(context, Motorcycle_CatalogActivity.class, ManufacturerScreen.Fragment.class, args, catalogName);
        }
    }

    /**
     * Parameters for plain catalog browsing: only catalog type and a Catalog tracking state, so
     * onStart goes to the catalog-specific activity and the type step uses TypeLoader.
     */
    public static Object getArgs(ECatalogType catalogType)
    {
        ModuleParam params = new ModuleParam();
        params.catalogType = catalogType;

        params.tmaState = new TMA_State(TecCatModule.Catalog, catalogType);

        return params;
    }

    public static Object getArgs(ECatalogType catalogType, List<KHer> manufacturerData, List<CatalogType> kTypeData, String text, ESearchContext context, String title)
    {
        ModuleParam params = new ModuleParam();
        params.catalogType = catalogType;

        // searchParams is always set here, so onStart takes its search branch even when kTypeData
        // and manufacturerData are both null.
        params.searchParams = new SearchParam();
        params.items = manufacturerData;
        params.searchParams.kTypeData = kTypeData;
        params.searchParams.title = title;
        params.searchParams.query = text;

        params.articleParams = new ArticleParam();

        params.tmaState = new TMA_State(TecCatModule.Search, catalogType, context, text);

        return params;
    }

    public static Object getArgs(ECatalogType catalogType, List<KHer> manufacturerData, Article article, boolean isPartList)
    {
        ModuleParam params = new ModuleParam();
        params.catalogType = catalogType;

        params.items = manufacturerData;
        params.articleParams = new ArticleParam();
        // A non-null article number makes getTypeDataLoader choose ArticleTypeLoader. With no
        // searchParams, onStart opens the manufacturer screen, from manufacturerData when it is
        // given.
        params.articleParams.artNr = article.ArtNr;
        params.articleParams.isPartList = isPartList;

        // Tracking records the article and article.getErpData(1); a null article fails earlier at
        // article.ArtNr.
        params.tmaState = new TMA_State(TecCatModule.ArticleCatalog, catalogType, article, article.getErpData(1));

        return params;
    }

    public static VehicleSelectionModule getInstance(AppContext appContext)
    {
        // Returns the instance registered in the AppContext rather than creating a new one.
        return appContext.getModule(VehicleSelectionModule.class);
    }

}
