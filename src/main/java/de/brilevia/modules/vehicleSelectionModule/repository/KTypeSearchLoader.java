/*
 * Takes the type list already carried in the search parameters, adds existence data, sorts it and
 * returns it as one page. It fetches no type list itself.
 */
package de.brilevia.modules.vehicleSelectionModule.repository;

import android.os.Handler;

import de.brilevia.data.PagedList;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.PagedRequest;

import java.util.List;

public class KTypeSearchLoader extends AsyncDataLoader<PagedRequest, PagedList<CatalogType>> {
    ECatalogType catalogType;
    List<CatalogType> data;

    public KTypeSearchLoader(ModuleParam param) {
        this.catalogType = param.catalogType;
        this.data = param.searchParams.kTypeData;

    }

    @Override
    protected PagedList<CatalogType> run(Handler handler, PagedRequest pagedRequest) throws Exception {
        // Enrichment and sorting change the parameter's list object in place, so the caller's list
        // is reordered too. No source is set on these entries.
        KTypeLoaderHelper.enrichWithExistsKtypData(getAppContext(), catalogType, data);
        KTypeLoaderHelper.sortKtypes(data);
        return new PagedList<>(data, CatalogType.class);
    }
}
