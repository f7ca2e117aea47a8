/*
 * Sets up the AutoData feature inside the app. getArgs packs the vehicle (catalog type, kTypeNr,
 * kTypeName) and the TMA state into a ModuleParams, and onStart opens AutoDataScreen.Fragment with
 * that object. The loader getters build loaders that read their input from the same ModuleParams,
 * in a chain: the type loader reads kTypeNr, the link loader reads the chosen type id, and the
 * fluid and interval value loaders read the chosen link. Each loader reads its value once, when it
 * is constructed. So a loader must be requested only after the choice it depends on has been
 * stored in the params.
 */
package de.brilevia.modules.autoData;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.autoData.repository.AutoDataFluidDataLoader;
import de.brilevia.modules.autoData.repository.AutoDataIntervalDataLoader;
import de.brilevia.modules.autoData.repository.AutoDataIntervalValueDataLoader;
import de.brilevia.modules.autoData.repository.AutoDataLinkDataLoader;
import de.brilevia.modules.autoData.repository.AutoDataTypeDataLoader;
import de.brilevia.modules.autoData.repository.data.AutoDataInterval;
import de.brilevia.modules.autoData.repository.data.AutoDataIntervalValue;
import de.brilevia.modules.autoData.repository.data.AutoDataIntervalValuesRequest;
import de.brilevia.modules.autoData.repository.data.AutoDataLink;
import de.brilevia.modules.autoData.repository.data.AutoDataTech;
import de.brilevia.modules.autoData.repository.data.AutoDataType;
import de.brilevia.modules.autoData.ui.AutoDataScreen;
import de.brilevia.repository.IDataLoader;

import java.util.List;

/**
 * Entry point of the AutoData module. Each getter creates a new loader bound to the given
 * ModuleParams.
 */
public class AutoDataModule extends AppModule {

    public AutoDataModule(AppContext appContext) {
        super(appContext);
    }

    public IDataLoader<Void, List<AutoDataType>> getAutoDataTypeDataLoader(ModuleParams params) {
        return new AutoDataTypeDataLoader(params);
    }

    public IDataLoader<Void, List<AutoDataLink>> getAutoDataLinkDataLoader(ModuleParams params) {
        return new AutoDataLinkDataLoader(params);
    }

    /**
     * type 0 loads the main intervals, type 1 the additional ones.
     */
    public IDataLoader<Void, List<AutoDataInterval>> getAutoDataIntervalDataLoader(int type, ModuleParams params) {
        // type is handed to the loader unchanged and is not checked here, so a value other than 0
        // or 1 reaches it as given.
        return new AutoDataIntervalDataLoader(type, params);
    }

    public IDataLoader<AutoDataIntervalValuesRequest, List<AutoDataIntervalValue>> getAutoDataIntervalValueDataLoader(ModuleParams params) {
        return new AutoDataIntervalValueDataLoader(params);
    }

    public IDataLoader<Void, List<AutoDataTech>> getAutoDataFluidDataLoader(ModuleParams params) {
        return new AutoDataFluidDataLoader(params);
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        // args must be a ModuleParams, as built by getArgs.
        AutoDataScreen.Fragment.start(context, (ModuleParams) args);
    }

    /**
     * Only the vehicle and the TMA state are set; type and link are chosen on the screens.
     */
    public static Object getArgs(ECatalogType catalogType, Integer kTypeNr, String kTypeName, TMA_State tmaState) {
        ModuleParams params = new ModuleParams();

        params.catalogType = catalogType;
        params.kTypeNr = kTypeNr;
        params.kTypeName = kTypeName;
        params.tmaState = tmaState;

        // The params are returned as a plain Object so callers can pass them on without knowing
        // the type. onStart casts them back, so any other object given as args there throws
        // ClassCastException.
        return params;
    }

    public static AutoDataModule get(AppContext appContext) {
        // The module is looked up by its class in the AppContext rather than created, so every
        // caller gets whatever instance the context holds.
        return appContext.getModule(AutoDataModule.class);
    }
}
