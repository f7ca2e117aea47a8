/*
 * Fetches the manufacturers for one catalog type and, if the user configuration hides logos,
 * clears their thumbnails. It then groups them by priority into a ListDataSwitch. The priority-0
 * group is extended with the entries of every other group and sorted by name, so it holds the full
 * list while the other groups keep their own members.
 */
package de.brilevia.modules.vehicleSelectionModule.repository;

import android.os.Handler;

import de.brilevia.data.ListDataSwitch;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleSelectionModule.ModuleParam;
import de.brilevia.modules.vehicleSelectionModule.repository.ws.MGetKHer;
import de.brilevia.object.KHer;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManufacturerLoader extends AsyncDataLoader<Void, ListDataSwitch<KHer>> {
    ECatalogType catalogType;

    public ManufacturerLoader(ModuleParam param) {
        this.catalogType = param.catalogType;
    }

    @Override
    protected ListDataSwitch<KHer> run(Handler handler, Void aVoid) throws Exception {
        return convert(process(getKHers(catalogType), getAppContext().getConfig().getUserConfig().hideManufacturerLogo()));
    }

    List<KHer> getKHers(ECatalogType type) throws Exception {
        return VehiclesConverter.convertKHer(WebServiceV4.getInstance().getResponseData(new MGetKHer(type)));
    }

    /**
     * Groups are keyed by each manufacturer's Prio. If there is no priority-0 group, the result is
     * returned without merging or sorting. Example: groups 0 {A} and 1 {B} become 0 {A, B} and 1
     * {B}.
     */
    ListDataSwitch<KHer> convert(List<KHer> lst) {
        ListDataSwitch<KHer> ret = new ListDataSwitch<>(lst, KHer.class, new Utils.Function<KHer, Integer>() {
            @Override
            public Integer perform(KHer p) {
                return p.Prio;

            }
        });

        List<KHer> prioA = ret.getSource().get(0);
        if (prioA == null)
            return ret;

        for (Integer i : ret.getSource().keySet()) {
            if (i.equals(0))
                continue;

            prioA.addAll(ret.getSource().get(i));
        }

        Collections.sort(prioA, new Comparator<KHer>() {
            @Override
            public int compare(KHer l, KHer r) {
                return Utils.nullSafeStringComparator(l.Bez, r.Bez);
            }
        });

        return ret;
    }

    /**
     * When logos are hidden, clears each item's thumbnail reference in place; otherwise the list
     * passes through unchanged. A null list is returned as it is.
     */
    static List<KHer> process(List<KHer> list, boolean hideManufacturerLogo) {
        if (list == null || !hideManufacturerLogo)
            return list;

        for (KHer item : list)
            item.KHerThumb = null;

        return list;
    }
}
