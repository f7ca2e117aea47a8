/*
 * Hosts the fast-click and tree screens as pages of a ViewPager with an icon indicator, and keeps
 * the last chosen page in the app config. init inflates the layout, builds the adapter from the
 * screen types allowed for the catalog, and binds the indicator to the pager at the stored page.
 * The adapter creates each page controller from a factory. When the fast-click page loads an empty
 * list successfully, that type is removed and the adapter is rebuilt with the remaining pages.
 * Page states are saved under keys made from this class name and the screen type, and the adapter
 * is rebuilt with the same keys.
 */
package de.brilevia.modules.productGroupSelector.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.productGroupSelector.ModuleParam;
import de.brilevia.modules.productGroupSelector.repository.data.FastClick;
import de.brilevia.object.EnumHelper;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Lazy;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ControllerPagerAdapter;
import de.brilevia.util.Utils;
import de.brilevia.view.pagerindicator.IconPageIndicator;
import de.brilevia.view.pagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductGroupSelectorScreen extends Controller<ProductGroupSelectorScreen.State> {
    /**
     * The page types carry numeric codes 0 and 1, exposed through getCode for EnumHelper.CodeEnum.
     */
    public enum ProductGroupScreenType implements EnumHelper.CodeEnum {
        FastClick(0),
        Tree(1),
        ;

        int code;

        ProductGroupScreenType(int code) {
            this.code = code;
        }

        @Override
        public int getCode() {
            return code;
        }
    }


    Adapter adapter;
    ViewPager viewPager;
    IconPageIndicator indicator;

    public ProductGroupSelectorScreen(AppContext appContext, ViewGroup container, Bundle bundle) {
        super(appContext, container, bundle, State.class);
        init();
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.product_group_selector, container, true);
        viewPager = (ViewPager) container.findViewById(R.id.viewPager);
        // The pager stores no state of its own; page state goes through
        // adapter.onSaveInstanceState in onSaveInstanceState instead.
        viewPager.setSaveEnabled(false);

        indicator = (IconPageIndicator) container.findViewById(R.id.indicator);
        // setAdapter has to run before the indicator is bound at the end of init, because that
        // line calls adapter.getPosition.
        setAdapter(getScreenTypes(appContext, state.param));
        indicator.setBackgroundColor(getContext().getResources().getColor(R.color.type_nav_icons_background));
        initEventListeners();

        // If the stored type is not among the pages, getPosition falls back to 0. For example,
        // FastClick is stored but not allowed for this catalog: indexOf gives -1, Math.max turns
        // it into 0, and the Tree page opens.
        indicator.setViewPager(viewPager, adapter.getPosition(appContext.getConfig().getAppConfig().getProductGroupScreenType()));
    }

    void setAdapter(List<ProductGroupScreenType> types) {
        // Each call replaces the adapter and the pager's adapter, both from init and from the
        // empty fast-click callback. Every call passes the screen's own bundle for page states.
        adapter = new Adapter(getContext(), types, bundle, new F.Function3<ProductGroupScreenType, ViewGroup, Bundle, Controller>() {
            @Override
            public Controller perform(ProductGroupScreenType screenType, ViewGroup container, Bundle bundle) {
                switch (screenType) {
                    case FastClick:
                        // A null bundle means this page has no saved state, so a fresh state
                        // bundle is built from state.param.copy().
                        if (bundle == null) {
                            bundle = FastClickScreen.getWrapperBundle(state.param.copy());
                        }
                        FastClickScreen screen = new FastClickScreen(appContext, container, bundle);
                        screen.setOnDataLoaded(new F.Action<F.AsyncResult<List<FastClick>>>() {
                            @Override
                            public void perform(F.AsyncResult<List<FastClick>> result) {
                                if (result == null)
                                    return;

                                // Only a successful load with zero items drops the FastClick page;
                                // a failed load keeps it. For example, [Tree, FastClick] becomes
                                // [Tree], the adapter is rebuilt and the indicator hides because
                                // one page remains.
                                if (result.isSuccessful() && F.count(result.Data) == 0) {
                                    List<ProductGroupScreenType> items = adapter.getItems();
                                    if (items != null)
                                        items.remove(ProductGroupScreenType.FastClick);
                                    setAdapter(items);
                                }
                            }
                        });
                        // Both pages inherit isFirstShownHint; TreeNodeScreen uses it to open a
                        // lone node at once.
                        screen.isFirstShownHint = isFirstShownHint;
                        return screen;
                    case Tree:
                        if (bundle == null) {
                            bundle = TreeNodeScreen.getWrapperBundle(state.param.copy());
                        }

                        TreeNodeScreen treeNodeScreen = new TreeNodeScreen(appContext, container, bundle);
                        treeNodeScreen.isFirstShownHint = isFirstShownHint;
                        return treeNodeScreen;
                    default:
                        return null;
                }
            }
        }, new F.Function2<ProductGroupScreenType, Integer, String>() {
            @Override
            public String perform(ProductGroupScreenType screenType, Integer integer) {
                // The key ignores the position and depends only on the type, so a page's key stays
                // the same when removing FastClick shifts the positions.
                return ProductGroupSelectorScreen.class.getName() + "_" + screenType.toString();
            }
        });
        viewPager.setAdapter(adapter);

        // With a single page there is nothing to switch between, so the indicator is hidden.
        F.setViewVisibility(indicator, adapter.getCount() > 1);
    }

    void initEventListeners() {
        indicator.setOnIconViewStateChanged(new IconPageIndicator.OnIconViewStateChanged() {

            // The normal and selected tint colors are resolved through Lazy wrappers around the
            // resource lookups.
            Lazy.LazySimple<Integer> iconColor = new Lazy.LazySimple<>(new F.Function<Void, Integer>() {
                @Override
                public Integer perform(Void aVoid) {
                    return getContext().getResources().getColor(R.color.type_nav_icons);
                }
            });

            Lazy.LazySimple<Integer> iconSelectedColor = new Lazy.LazySimple<>(new F.Function<Void, Integer>() {
                @Override
                public Integer perform(Void aVoid) {
                    return getContext().getResources().getColor(R.color.type_nav_icons_selected);
                }
            });

            // Each icon is tinted with the selected or the normal color, depending on
            // iconView.isSelected().
            @Override
            public void onIconViewStateChanged(View iconView) {
                ((ImageView)Utils.ViewHolder.get(iconView, R.id.image)).setColorFilter((iconView.isSelected() ? iconSelectedColor : iconColor).get());
            }
        });

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page stores its type in the app config, and init and refresh later
                // reopen that page.
                appContext.getConfig().getAppConfig().setProductGroupScreenType(adapter.getItem(position), getContext());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void refresh() {
        // refresh moves to the stored type, with the same fallback to page 0 when that type is
        // absent.
        viewPager.setCurrentItem(adapter.getPosition(appContext.getConfig().getAppConfig().getProductGroupScreenType()));
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // This key must match the key factory in setAdapter: the class name, "_" and the type
        // name, for example
        // "de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen_Tree".
        adapter.onSaveInstanceState(outBundle, new F.Function3<Controller, ProductGroupScreenType, Integer, String>() {
            @Override
            public String perform(Controller controller, ProductGroupScreenType screenFormat, Integer integer) {
                return ProductGroupSelectorScreen.class.getName()+"_" + screenFormat.toString();
            }
        });
    }

    @Override
    protected void onDestroy() {
        adapter.destroy();
    }

    /////////////////////
/// Inner Types
////////////////////
    public static class State extends ControllerState {
        ModuleParam param;

        @Override
        public void fromBundle(Bundle bundle) {
            param = bundle.getParcelable("PARAMS");
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable("PARAMS", param);
        }
    }

    static class Adapter extends ControllerPagerAdapter<ProductGroupScreenType> implements IconPagerAdapter {

        LayoutInflater inflater;

        public Adapter(Context context, List<ProductGroupScreenType> items, Bundle bundle, F.Function3<ProductGroupScreenType, ViewGroup, Bundle, Controller> viewFactory, F.Function2<ProductGroupScreenType, Integer, String> keyFactory) {
            super(context, items, bundle, viewFactory, keyFactory);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getIconResId(int position) {
            ProductGroupScreenType type = getItem(position);
            switch (type) {
                case FastClick:
                    return R.drawable.fastclick_icon;
                case Tree:
                    return R.drawable.searchtree_icon;
            }
            return 0;
        }

        @Override
        public View getIconView(int position, ViewGroup container) {
            View view = inflater.inflate(R.layout.product_group_selector_icon, container, false);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(getIconResId(position));
            return view;
        }

        /**
         * indexOf yields -1 for a missing type, and a null list gives 0; Math.max maps both cases
         * to the first page.
         */
        int getPosition(ProductGroupScreenType screenType) {
            List<ProductGroupScreenType> items = getItems();
            return Math.max(0, items != null ? items.indexOf(screenType) : 0);
        }
    }



    //////////////////////
    /// Methods
    /////////////////////
    static List<ProductGroupScreenType> getScreenTypes(AppContext appContext, ModuleParam state) {
        // Tree is always added first, and FastClick follows only when the user's rights allow it
        // for the catalog type, so the list holds one or two entries.
        List<ProductGroupScreenType> types = new ArrayList<>(2);

        types.add(ProductGroupScreenType.Tree);

        if (appContext.getRights().showFastClick(state.CatalogType))
            types.add(ProductGroupScreenType.FastClick);

        return types;
    }

    public static Bundle getWrapperBundle(ModuleParam state) {
        State bundleState = new State();
        bundleState.param = state;
        return Controller.toBundle(bundleState, ProductGroupSelectorScreen.class);
    }





    ///////////////////////
    /// Fragment
    ///////////////////////
    public static class Fragment extends ControllerFragment<ProductGroupSelectorScreen> {

        @Override
        protected ProductGroupSelectorScreen createController(AppContext appContext, ViewGroup container, Bundle bundle) {
            // A saved bundle takes precedence; the fragment arguments set by start are used when
            // the bundle is null.
            return new ProductGroupSelectorScreen(appContext, container, F.defaultIfNull(bundle, getArguments()));
        }

        public static void start(Context context, ModuleParam params) {
            Bundle bundle = ProductGroupSelectorScreen.getWrapperBundle(params);
            // The fragment title is the name of the catalog type in params.Type.
            bundle.putString("title", CatalogType.getName(params.Type));
            startNewFragment(context, bundle, Fragment.class);
        }
    }
}
