/*
 * Runs a paged search by type name within one manufacturer and returns one page together with the
 * server's paging totals. The query comes from the search parameters, and the page index and size
 * come from each request. The page's entries get existence data but are not sorted afterwards.
 */
package de.brilevia.modules.vehicleSelectionModule.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.data.PagedList;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.SearchParam;
import de.brilevia.modules.vehicleSelectionModule.repository.data.FindKTypBezOut;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MFindKTypBez;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.PagedRequest;
import de.brilevia.ws.WebServiceV4;

public class SearchTypeLoader extends AsyncDataLoader<PagedRequest, PagedList<CatalogType>> {
    ECatalogType catalogType;
    SearchParam searchParam;
    Integer kHerNr;

    public SearchTypeLoader(ModuleParam param) {
        this.catalogType = param.catalogType;
        this.searchParam = param.searchParams;
        // param.kHer must be set, and its number is later sent to the server as a string.
        this.kHerNr = param.kHer.KHerNr;
    }

    @Override
    protected PagedList<CatalogType> run(Handler handler, PagedRequest paged) throws Exception {
        PagedList<CatalogType> list = convert(findKTypBez(catalogType, paged.PageIndex, paged.PageSize), paged);
        KTypeLoaderHelper.enrichWithExistsKtypData(getAppContext(), catalogType, list.Data);
        return list;
    }

    /**
     * The page index is taken from the request, while the page count and the total come from the
     * response. A missing MaxCount becomes 0; for example, a null total with page size 20 yields a
     * total count of 0.
     */
    static PagedList<CatalogType> convert(FindKTypBezOut result, PagedRequest paged) {
        return new PagedList<>(CatalogType.fromCarTypes(result.Items, true)
                , CatalogType.class
                , Integer.valueOf(paged.PageIndex)
                , result.PageCount
                , paged.PageSize
                , F.defaultIfNull(result.MaxCount, Integer.valueOf(0)).intValue());
    }

    FindKTypBezOut findKTypBez(ECatalogType ct, Integer pageIdx, Integer pageSize) throws Exception {
        return VehiclesConverter.convert(WebServiceV4.getInstance().getResponseData(new MFindKTypBez(ct, searchParam.query, F.toString(kHerNr), pageIdx, pageSize)));
    }
}
