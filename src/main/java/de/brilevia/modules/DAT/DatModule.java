/*
 * Entry point for the DAT section screens. getArgs packs a catalog type, vehicle id and TMA state
 * into a ModuleParams, and onStart opens DatScreen.Activity with those params. The two loader
 * factories give the screens one loader for a vehicle's section list and one for a section's
 * detail.
 */
package de.brilevia.modules.DAT;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.repository.SectionDetailDataLoader;
import de.brilevia.modules.DAT.repository.SectionsDataLoader;
import de.brilevia.modules.DAT.repository.data.Section;
import de.brilevia.modules.DAT.repository.data.SectionDetail;
import de.brilevia.modules.DAT.ui.DatScreen;
import de.brilevia.repository.IDataLoader;

import java.util.List;

public class DatModule extends AppModule {

    public DatModule(AppContext appContext) {
        super(appContext);
    }

    public IDataLoader<Void, List<Section>> getSectionsDataLoader(ModuleParams moduleParams) {
        return new SectionsDataLoader(moduleParams);
    }

    public IDataLoader<Section, SectionDetail> getSectionDetailDataLoader(ModuleParams moduleParams) {
        return new SectionDetailDataLoader(moduleParams);
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {

        // The cast needs args to be the ModuleParams built by getArgs; any other object throws
        // ClassCastException.
        ModuleParams moduleParams = (ModuleParams) args;

        DatScreen.Activity.start(context, moduleParams);
    }

    public static Object getArgs(ECatalogType catalogType, Integer vehicleId, TMA_State tmaState) {
        ModuleParams args = new ModuleParams();

        args.catalogType = catalogType;
        // The vehicle id is stored as kTypeNr.
        args.kTypeNr = vehicleId;
        args.tmaState = tmaState;

        return args;
    }

    public static DatModule get(AppContext appContext) {
        return appContext.getModule(DatModule.class);
    }
}
