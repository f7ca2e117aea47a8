/*
 * Holds the shared post-processing steps that the type loaders apply in place to lists of catalog
 * types: attaching existence data fetched from the server, sorting, and setting the source. A null
 * list makes each step return without doing anything.
 */
package de.brilevia.modules.vehicleSelectionModule.repository;

import de.brilevia.app.AppContext;
import de.brilevia.data.task.MethodWorker;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.cars.MExistKTypData;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KTypData;
import de.brilevia.repository.data.ETypeSource;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class KTypeLoaderHelper {
    /**
     * Indexes the list by type number and requests data for all those numbers in one server call.
     * Each returned record is attached to its matching entry, and records whose number is not in
     * the map are skipped. The list is then refilled from the map's values, so its contents and
     * order follow the map rather than the original list.
     */
    public static void enrichWithExistsKtypData(AppContext appContext, ECatalogType catalogType, List<CatalogType> list) throws Exception {
        if (list == null)
            return;

        Map<Integer, CatalogType> map = Utils.keyList(list, new Utils.Function<CatalogType, Integer>() {
            @Override
            public Integer perform(CatalogType ktyp) {
                return ktyp.getTypeNr();
            }
        });

        MExistKTypData result = new MExistKTypData(catalogType, new ArrayList<>(map.keySet()));

        // If this call throws, the list is still untouched, because clearing happens only after
        // the loop.
        new MethodWorker().executeAndThrow(result, appContext.getSessionRenew());

        for (KTypData data : result.Response) {
            CatalogType t = map.get(data.KTypNr);
            if (t == null)
                continue;

            t.setKTypData(data);
        }

        list.clear();
        list.addAll(map.values());
    }

    public static void sortKtypes(List<CatalogType> list) {
        if (list == null)
            return;

        // Orders entries by sort number and breaks ties by name, both through null-safe
        // comparators. For example, two types with sort number 5 end up in alphabetical order.
        Collections.sort(list, new Comparator<CatType>() {
            @Override
            public int compare(CatType l, CatType r) {
                int i = Utils.nullSafeComparator(l.getSortNr(), r.getSortNr());
                if (i == 0)
                    i = Utils.nullSafeComparator(l.getName(), r.getName());
                return i;
            }
        });
    }

    public static void setCatalogTypeSource(List<CatalogType> list, ETypeSource source) {
        if (list == null)
            return;

        for (CatalogType type : list)
            type.Source = source;
    }
}
