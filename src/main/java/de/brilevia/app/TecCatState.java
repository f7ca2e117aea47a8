/*
 * Serializable navigation state for catalog screens, holding a module, catalog type, vehicle type,
 * selected tree node, query and a history flag. Static helpers make shallow copies of a state as
 * its own runtime subclass. Other helpers move a state into and out of a Bundle or Intent as one
 * serialized extra, optionally nested under a key. The nested StateScope groups states by class,
 * module and catalog type, and keeps one memory cache per group inside the app's global cache.
 */
package de.brilevia.app;

import android.content.Intent;
import android.os.Bundle;

import de.brilevia.core.F;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.cache.MapCache;
import de.brilevia.data.cache.MemoryCache;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.cars.CatType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class TecCatState implements Serializable{

    /**
     * Extra name under which the whole state object is serialized; toBundle and fromBundle must
     * use the same key.
     */
    static final String TECCAT_STATE_CONTENT_KEY = "TECCAT_STATE_CONTENT";

    public boolean forHistory;

    public TecCatModule Module;
    public ECatalogType CatalogType;
    public CatType Type;
    public TreeNode TreeNode;
    public String Query;

    public static <T extends TecCatState> T addTreeNode(T state, TreeNode node)
    {
        // Works on a copy so the caller's state stays unchanged; if the copy cannot be created,
        // null is returned instead of a state.
        TecCatState cp = copy(state);
        if (cp != null)
            cp.TreeNode = node;
        return (T)cp;
    }

    /**
     * Shallow copy of the six base fields: referenced objects such as the tree node are shared,
     * and fields a subclass adds are not touched.
     */
    public static void copy(TecCatState source, TecCatState target) {
        target.forHistory = source.forHistory;
        target.Module = source.Module;
        target.CatalogType = source.CatalogType;
        target.Type = source.Type;
        target.TreeNode = source.TreeNode;
        target.Query = source.Query;
    }

    public static <T extends TecCatState> T copy(T source) {
        // Uses the runtime class, so copying a subclass instance yields the same subclass, built
        // through its no-argument constructor.
        return (T)copy(source, source.getClass());
    }

    public static <T extends TecCatState> T copy(TecCatState source, Class<T> cls) {
        try {
            // newInstance needs an accessible no-argument constructor; any failure here is printed
            // and turned into a null result.
            TecCatState target = cls.newInstance();
            copy(source, target);
            return (T)target;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    protected StateScope getStateScope()
    {
        // Scope identity is the concrete class name plus module and catalog type, so two states of
        // the same class, module and catalog type map to the same cache whatever their query or
        // tree node.
        return new StateScope(getClass().getName(), Module, CatalogType);
    }

    public static <T extends TecCatState> void toBundle(Bundle bndl, T state, AppContext appContext, boolean renewSession) {
        toBundle(bndl, null, state, appContext, renewSession);
    }

    public static <T extends TecCatState> void toBundle(Bundle bndl, String key, T state, AppContext appContext, boolean renewSession) {

        // With a key, the state goes into a fresh nested bundle stored under that key, so several
        // states can share one outer bundle.
        if (key != null) {
            Bundle b = new Bundle();
            bndl.putBundle(key, b);
            bndl = b;
        }

        bndl.putSerializable(TECCAT_STATE_CONTENT_KEY, state);
    }

    public static <T extends TecCatState> T fromBundle(Bundle bndl, Class<T> cls, AppContext appContext) {

        return fromBundle(bndl, null, cls, appContext);
    }

    public static <T extends TecCatState> T fromBundle(Bundle bndl, String key, Class<T> cls, AppContext appContext) {

        // Reads from the nested bundle that the keyed toBundle wrote under the same key.
        if (key != null)
            bndl = (Bundle)F.defaultIfNull(bndl.getBundle(key), bndl);

        return (T)bndl.getSerializable(TECCAT_STATE_CONTENT_KEY);
    }

    public static <T extends TecCatState> void toIntent(Intent intent, T state, AppContext appContext, boolean renewSession) {
        if (intent != null) {
            Bundle bndl = new Bundle();
            TecCatState.toBundle(bndl, state, appContext, renewSession);
            intent.putExtras(bndl);
        }
    }

    public static <T extends TecCatState> T fromIntent(Intent i, Class<T> cls, AppContext appContext){

        if (i != null) {
            return (T)TecCatState.fromBundle(i.getExtras(), cls, appContext);
        }

        return null;
    }

    protected static class StateScope implements Serializable {

        /**
         * Holds the constructor arguments in order; equals and hashCode delegate to this list,
         * which lets a scope serve as a map key compared by value.
         */
        List items;

        public StateScope(Object... args)
        {
            items = Arrays.asList(args);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StateScope)) return false;

            StateScope that = (StateScope) o;

            return !(items != null ? !items.equals(that.items) : that.items != null);

        }

        @Override
        public int hashCode() {
            return items != null ? items.hashCode() : 0;
        }

        public void merge(StateScope scope) {

        }

        public <T extends TecCatState> void addToCache(Object key, T state, AppContext appContext, boolean renewSession)
        {
            MemoryCache<Object, Object> cache = ensureCacheForScope(appContext, renewSession);

            cache.put(key, state);
        }

        public <T extends TecCatState> T getFromCache(Object key, Class<T> cls, AppContext appContext)
        {
            return (T)ensureCacheForScope(appContext, false).get(key);
        }

        MemoryCache ensureCacheForScope(AppContext appContext, boolean renewSession)
        {
            // Looks this scope up in the global cache by value equality; on a miss a new MapCache
            // is created and registered there, so later calls for an equal scope get the same
            // cache.
            MemoryCache<Object, Object> cache = (MemoryCache<Object, Object>)appContext.getGlobalCache().get(this);

            if (cache == null){

                cache = new MapCache();
                appContext.getGlobalCache().put(this, cache);
            }

            return cache;
        }
    }

}
