/*
 * Loads every vehicle type of one model from the catalog, with no article filter, and returns them
 * as one page. The steps match the article loader: truck or car calls chosen by catalog type,
 * existence data for Pkw and Motorcycle, sorting, and tagging every entry with the catalog source.
 */
package de.brilevia.modules.vehicleSelectionModule.repository;

import android.os.Handler;

import de.brilevia.data.PagedList;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetKTyp;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetTruckKTyp;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KTyp;
import de.brilevia.object.cars.TruckKTyp;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.ETypeSource;
import de.brilevia.repository.data.PagedRequest;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

public class TypeLoader extends AsyncDataLoader<PagedRequest, PagedList<CatalogType>> {
    ECatalogType catalogType;
    int kModId;

    public TypeLoader(ModuleParam param) {
        this.catalogType = param.catalogType;
        this.kModId = param.kMod.KModNr;
    }

    @Override
    protected PagedList<CatalogType> run(Handler handler, PagedRequest pagedRequest) throws Exception {
        return new PagedList<>(fromCatalog(), CatalogType.class);
    }

    /**
     * The truck request needs only the model number, while the car request also sends the catalog
     * type.
     */
    List<CatalogType> fromCatalog() throws Exception {
        List<CatalogType> ktypes;
        if (catalogType == ECatalogType.Nkw)
            ktypes = CatalogType.fromTruckTypes(getTruck());
        else
            ktypes = CatalogType.fromCarTypes(getCars(), false);

        if (catalogType == ECatalogType.Pkw || catalogType == ECatalogType.Motorcycle)
            KTypeLoaderHelper.enrichWithExistsKtypData(getAppContext(), catalogType, ktypes);

        KTypeLoaderHelper.sortKtypes(ktypes);
        // Tagging runs after enrichment, which refills the list, so every entry that is returned
        // carries the catalog source.
        KTypeLoaderHelper.setCatalogTypeSource(ktypes, ETypeSource.Catalog);
        return ktypes;
    }

    List<KTyp> getCars() throws Exception {
        return VehiclesConverter.convertKTyp(WebServiceV4.getInstance().getResponseData(new MGetKTyp(catalogType, kModId)));
    }

    List<TruckKTyp> getTruck() throws Exception {
        return VehiclesConverter.convertTruckKTyp(WebServiceV4.getInstance().getResponseData(new MGetTruckKTyp(kModId)));
    }
}
