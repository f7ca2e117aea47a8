package de.brilevia.modules.vehicleSelectionModule.repository;

import android.os.Handler;

import de.brilevia.data.ListDataSwitch;
import de.brilevia.object.KHer;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the manufacturers handed in by a search result or an article instead of loading them.
 * They form one group (no priority switch), sorted by Bez so that the letter headers stay together.
 */
public class PreLoadedDataLoader extends AsyncDataLoader<Void, ListDataSwitch<KHer>> {
    List<KHer> items;

    public PreLoadedDataLoader(List<KHer> items) {
        this.items = items;
    }

    @Override
    protected ListDataSwitch<KHer> run(Handler handler, Void aVoid) throws Exception {
        List<KHer> list = items != null ? new ArrayList<KHer>(items) : new ArrayList<KHer>();

        ManufacturerLoader.process(list, getAppContext().getConfig().getUserConfig().hideManufacturerLogo());

        Collections.sort(list, new Comparator<KHer>() {
            @Override
            public int compare(KHer l, KHer r) {
                return Utils.nullSafeStringComparator(l.Bez, r.Bez);
            }
        });

        return new ListDataSwitch<>(list, KHer.class, new Utils.Function<KHer, Integer>() {
            @Override
            public Integer perform(KHer p) {
                return 0;
            }
        });
    }
}
