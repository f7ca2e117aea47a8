/*
 * Pager adapter that builds one Controller per list item on demand through a caller-supplied
 * factory and shows each controller's container as the page view. Controllers and per-page refresh
 * flags live in arrays sized from the item count at construction. When a page becomes primary it
 * is refreshed at once, and its neighbours get posted refreshes. Each page is refreshed at most
 * once unless forced. Saving writes the state of every created controller into one bundle,
 * optionally nested under per-page keys, and destroy tears all created controllers down.
 */
package de.brilevia.ui.view.generic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.brilevia.core.F.Function2;
import de.brilevia.core.F.Function3;
import de.brilevia.core.F.RunnableParam;

import java.util.List;

/**
 * ViewPagerAdapter für Controller
 *
 * @see Controller
 */
public class ControllerPagerAdapter<T> extends ViewPagerAdapter {

    List<T> items;
    /**
     * Indexed by page position and sized once from getCount() in the constructor; entries stay
     * null until a page is first requested.
     */
    Controller[] controllers;
    /**
     * True once a page's refresh has run or been posted; refresh and postRefresh skip such pages
     * unless forced.
     */
    boolean[] refreshes;
    Bundle bundle;
    /**
     * Starts at -1 so the first setPrimaryItem call always goes through.
     */
    int lastPos = -1;

    protected Function3<Controller, T, Integer, String> titleProvider;
    protected Function3<T, ViewGroup, Bundle, Controller> createController;
    /**
     * When set, maps an item and its position to the key of a nested bundle holding that page's
     * saved state.
     */
    protected Function2<T,Integer,String> getWrapBundleKey;

    public ControllerPagerAdapter(Context context, List<T> items, Bundle bundle) {
        this(context, items, bundle, null);
    }

    public ControllerPagerAdapter(Context context,
                                  List<T> items,
                                  Bundle bundle,
                                  Function3<T, ViewGroup, Bundle, Controller> controllerCreator) {
        this(context, items, bundle, controllerCreator, null);
    }

    public ControllerPagerAdapter(Context context,
                                  List<T> items,
                                  Bundle bundle,
                                  Function3<T, ViewGroup, Bundle, Controller> controllerCreator,
                                  Function2<T,Integer,String> getWrapBundleKey) {
        super(context);

        this.items = items;
        this.bundle = bundle;

        this.createController = controllerCreator;
        this.getWrapBundleKey = getWrapBundleKey;
        this.controllers = new Controller[getCount()];
        this.refreshes = new boolean[getCount()];
    }

    public List<T> getItems(){
        return this.items;
    }

    public void setTitleProvider(Function3<Controller, T, Integer, String> titleProvider) {
        this.titleProvider = titleProvider;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager can report the same primary page repeatedly; only a change of page triggers
        // refreshes.
        if (lastPos == position) {
            return;
        }

        lastPos = position;
        super.setPrimaryItem(container, position, object);

        refresh(position, false);

        // Neighbours are refreshed via post, which defers their work to the container's message
        // queue. Positions outside the list, such as -1 on the first page, fail the bounds check
        // and are ignored.
        postRefresh(position - 1, false);
        postRefresh(position + 1, false);
    }

    @Override
    public View getView(int position, ViewPager container) {
        // Creates the page's controller on first access and returns its container as the page
        // view.
        return getController(position).container;


    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }

        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (this.titleProvider != null) {
            return this.titleProvider.perform(getController(position), getItem(position), position);
        }

        return super.getPageTitle(position);
    }

    public Controller getController(int position) {
        return getController(position, true);
    }

    Controller getController(int position, boolean create) {
        Controller controller = this.controllers[position];

        if (controller == null && create) {
            // The createController factory must be set, through the constructor or the protected
            // field, before a missing page is built.
            controller = createController(position, this.context);

            controllers[position] = controller;
        }

        return controller;
    }

    public void refresh() {
        int itemCount = this.getCount();

        for (int i = 0; i < itemCount; i++) {
            refresh(i, false);
        }
    }

    public void refresh(int pos, boolean force) {
        // Example with 3 items: refresh(3, true) does nothing, and refresh(1, false) runs only if
        // page 1 has not yet been refreshed or posted.
        if (pos >= 0 && pos < getCount() && (force || !this.refreshes[pos])) {
            Controller controller = getController(pos);

            controller.refresh();
            this.refreshes[pos] = true;
        }
    }

    void postRefresh(int pos, boolean force) {
        if (pos >= 0 && pos < getCount() && (force || !this.refreshes[pos])) {
            final Controller controller = getController(pos);

            // The flag becomes true as soon as posting succeeds, before the runnable runs; if post
            // fails the flag keeps its earlier value, so a later call can try again.
            this.refreshes[pos] = controller.container.post(new RunnableParam<Controller>(controller) {
                @Override
                protected void run(Controller controller) {
                    controller.refresh();
                }
            }) || this.refreshes[pos];
        }
    }

    public T getItem(int position) {
        if (this.items != null) {
            return this.items.get(position);
        }

        return null;
    }

    public static void destroy(ControllerPagerAdapter adapter) {
        if (adapter != null) {
            adapter.destroy();
        }
    }

    public void destroy() {
        // Only controllers that were created are destroyed; the array entries are left in place.
        for (Controller controller : this.controllers) {
            if (controller != null) {
                controller.destroy();
            }
        }

        this.bundle = null;
    }

    public void saveState(Bundle bundle) {
        // All controllers write into one bundle under class-name keys, so pages that share
        // controller and state classes write the same entry; onSaveInstanceState with a key
        // provider keeps them apart.
        for (Controller controller : this.controllers) {
            if (controller != null) {
                controller.saveToBundle(bundle);
            }
        }
    }

    public void onSaveInstanceState(Bundle bundle, Function3<Controller, T, Integer, String> bundleKeyProvider) {

        for (int i = 0; i < this.controllers.length; i++) {
            Controller controller = this.controllers[i];

            if (controller != null) {
                String bundleKey = null;

                if (bundleKeyProvider != null) {
                    bundleKey = bundleKeyProvider.perform(controller, this.items.get(i), i);
                }

                // A null provider or a null key saves the page straight into the outer bundle.
                if (bundleKey != null) {
                    Bundle controllerBundle = new Bundle();

                    controller.onSaveInstanceState(controllerBundle);
                    controller.saveToBundle(controllerBundle);

                    bundle.putBundle(bundleKey, controllerBundle);
                } else {
                    controller.onSaveInstanceState(bundle);
                    controller.saveToBundle(bundle);
                }
            }
        }
    }

    Controller createController(int index, Context context) {
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

        Bundle bundle = this.bundle;

        T item = this.getItem(index);

        if(getWrapBundleKey != null)
            bundle = this.bundle.getBundle(getWrapBundleKey.perform(item,index));

        // The factory builds the controller into a RelativeLayout that fills its parent.
        return createController.perform(item, container, bundle);
    }


}
