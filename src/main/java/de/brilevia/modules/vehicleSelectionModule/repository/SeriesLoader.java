package de.brilevia.modules.vehicleSelectionModule.repository;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetKMod;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.cars.KSeries;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the models of one manufacturer and groups them into series. Each series keeps its models,
 * so ModelLoader serves them without another call.
 */
public class SeriesLoader extends AsyncDataLoader<Void, List<KSeries>> {
    ECatalogType catalogType;
    Integer kHerNr;

    public SeriesLoader(ModuleParam param) {
        this.catalogType = param.catalogType;
        this.kHerNr = KHer.getNr(param.kHer);
    }

    @Override
    protected List<KSeries> run(Handler handler, Void aVoid) throws Exception {
        List<KMod> models = VehiclesConverter.convertKMod(WebServiceV4.getInstance().getResponseData(new MGetKMod(catalogType, kHerNr)));

        // Clears the logo thumbnails in place when the user config hides logos, as ModelLoader does.
        if (models != null && getAppContext().getConfig().getUserConfig().hideManufacturerLogo())
            for (KMod item : models)
                item.KHerThumb = null;

        List<KSeries> series = KSeries.fromModels(models);

        if (series != null)
            Collections.sort(series, new Comparator<KSeries>() {
                @Override
                public int compare(KSeries l, KSeries r) {
                    // Sort number first, name as the tie-breaker.
                    int i = Utils.nullSafeComparator(l.SortNo, r.SortNo);
                    if (i == 0)
                        i = Utils.nullSafeStringComparator(l.Name, r.Name);
                    return i;
                }
            });

        return series;
    }
}
