/*
 * Supplies the models of one manufacturer. If a selected series already carries models, those are
 * used directly. Otherwise one of three web calls is chosen, depending on whether an article
 * number is set and whether it is a part list. The result has manufacturer thumbnails cleared when
 * the user configuration hides logos.
 */
package de.brilevia.modules.vehicleSelectionModule.repository;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetArtKMod;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetArtKModStckl;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetKMod;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.KSeries;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

public class ModelLoader extends AsyncDataLoader<Void, List<KMod>> {
    ECatalogType catalogType;
    Integer kHerNr;
    Long artNr;
    boolean isPartList;
    List<KMod> kMods;

    public ModelLoader(ModuleParam param) {
        this.catalogType = param.catalogType;
        this.kHerNr = KHer.getNr(param.kHer);
        this.kMods = KSeries.getKMods(param.kSeries);
        this.artNr = param.articleParams != null ? param.articleParams.artNr : null;
        // Without article parameters, isPartList keeps the field's default value, false.
        this.isPartList = (param.articleParams != null) ? param.articleParams.isPartList : isPartList;
    }

    @Override
    protected List<KMod> run(Handler handler, Void aVoid) throws Exception {
        // Order of choice: preset series models first, then the part-list article call, then the
        // plain article call, and only with no article number the general call for the
        // manufacturer.
        return process(kMods != null ? kMods
                : (artNr != null && isPartList) ? VehiclesConverter.convertKMod(WebServiceV4.getInstance().getResponseData(new MGetArtKModStckl(catalogType, kHerNr, artNr)))
                : (artNr != null) ? VehiclesConverter.convertKMod(WebServiceV4.getInstance().getResponseData(new MGetArtKMod(catalogType, kHerNr, artNr)))
                : VehiclesConverter.convertKMod(WebServiceV4.getInstance().getResponseData(new MGetKMod(catalogType, kHerNr))), getAppContext().getConfig().getUserConfig().hideManufacturerLogo());
    }

    /**
     * Applies the same in-place thumbnail stripping to models that is used for manufacturers.
     */
    List<KMod> process(List<KMod> list, boolean hideManufacturerLogo) {
        if (list == null || !hideManufacturerLogo)
            return list;

        for (KMod item : list)
            item.KHerThumb = null;

        return list;
    }
}
