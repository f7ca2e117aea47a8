/*
 * Loads the vehicle types that fit one article within one model and returns them as a single page
 * for the background loader. The constructor copies the catalog type, model number, article number
 * and part-list flag from the module parameters. getTypes picks the truck or car web calls and
 * builds catalog types from the answer. For cars and motorcycles it adds existence data. It then
 * sorts the list and marks every entry as coming from an article lookup.
 */
package de.brilevia.modules.vehicleSelectionModule.repository;

import android.os.Handler;

import de.brilevia.data.PagedList;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetArtKTyp;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetArtKTypStckl;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetArtTruckKTyp;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetArtTruckKTypStckl;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KTyp;
import de.brilevia.object.cars.TruckKTyp;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.ETypeSource;
import de.brilevia.repository.data.PagedRequest;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

public class ArticleTypeLoader extends AsyncDataLoader<PagedRequest, PagedList<CatalogType>> {
    ECatalogType catalogType;
    Integer kModId;
    Long artNr;
    boolean isPartList;

    /**
     * The constructor reads param.kMod and param.articleParams without a null check, so both must
     * be set when this loader is built.
     */
    public ArticleTypeLoader(ModuleParam param) {
        this.catalogType = param.catalogType;
        this.kModId = param.kMod.KModNr;
        this.artNr = param.articleParams.artNr;
        this.isPartList = param.articleParams.isPartList;
    }

    @Override
    protected PagedList<CatalogType> run(Handler handler, PagedRequest data) throws Exception {
        return new PagedList<>(getTypes(), CatalogType.class);
    }

    /**
     * Truck catalogs (Nkw) go through the truck calls, and every other catalog type goes through
     * the car calls with that catalog type. Only Pkw and Motorcycle get existence data, and that
     * step rebuilds the list from a map keyed by type number. The sort therefore has to come after
     * it to fix the final order. The source tag is set last, so it applies to whatever the list
     * holds after enrichment.
     */
    List<CatalogType> getTypes() throws Exception {
        List<CatalogType> ktypes;
        if (catalogType == ECatalogType.Nkw)
            ktypes = CatalogType.fromTruckTypes(getTruck());
        else
            ktypes = CatalogType.fromCarTypes(getCars(catalogType), false);
        if (catalogType == ECatalogType.Pkw || catalogType == ECatalogType.Motorcycle)
            KTypeLoaderHelper.enrichWithExistsKtypData(getAppContext(), catalogType, ktypes);

        KTypeLoaderHelper.sortKtypes(ktypes);
        KTypeLoaderHelper.setCatalogTypeSource(ktypes, ETypeSource.Article);
        return ktypes;
    }

    /**
     * isPartList picks the part-list variant of the request. Both variants send the same article
     * and model numbers, and both answers go through the same converter.
     */
    List<TruckKTyp> getTruck() throws Exception {
        if (isPartList)
            return VehiclesConverter.convertTruckKTyp(WebServiceV4.getInstance().getResponseData(new MGetArtTruckKTypStckl(artNr, kModId)));
        return VehiclesConverter.convertTruckKTyp(WebServiceV4.getInstance().getResponseData(new MGetArtTruckKTyp(artNr, kModId)));
    }

    List<KTyp> getCars(ECatalogType catalogType) throws Exception {
        if (isPartList)
            return VehiclesConverter.convertKTyp(WebServiceV4.getInstance().getResponseData(new MGetArtKTypStckl(catalogType, artNr, kModId)));
        return VehiclesConverter.convertKTyp(WebServiceV4.getInstance().getResponseData(new MGetArtKTyp(catalogType, artNr, kModId)));
    }
}
