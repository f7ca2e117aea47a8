/*
 * Home screen activity that builds a catalog and phone-sales menu, adds an offers panel on
 * tablets, and routes menu choices to app modules. onCreate only inflates the layout and keeps the
 * launch bundle. Each onStart rebuilds the whole UI through setupUi, and onResume refreshes the
 * menu and offers. The offers controller is shared state: it is saved into bundles, asked first on
 * back press, and destroyed before replacement and in onDestroy. Intent extras can open the basket
 * dialog or a web page for one external-system link.
 */
package de.brilevia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.data.AppHomeMenuItem;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.enums.EAddOnTransferParameter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.EKey;
import de.brilevia.modules.adminSales.AdminSalesModule;
import de.brilevia.modules.cis.CisModule;
import de.brilevia.modules.externalLinks.ExternalLinksModule;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.modules.offers.ui.Offers;
import de.brilevia.modules.webViewer.WebViewerModule;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.AppHomeMenu;
import de.brilevia.ui.view.Shaker;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

@NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Catalogs)
public class AppHome extends BaseActivity {

    /**
     * Boolean intent extra; while the launch intent carries true, every setupUi rebuild opens the
     * basket dialog.
     */
    public static final String OPEN_BASKET_KEY = "OPEN_BASKET_KEY";
    /**
     * Integer intent extra used as an index into the rights' external-system link list and handed
     * to autoSelectLink.
     */
    public static final String OPEN_LINK_ITEM_KEY = "OPEN_LINK_ITEM";

    AppHomeMenu appHomeMenu;
    Offers offers;

    /**
     * Animates the search action while the config's searchShake flag is set; onOptionsItemSelected
     * cancels it.
     */
    Shaker searchShaker = new Shaker();
    boolean linkPageAutoSelected = false;

    /**
     * Kept so the first onStart can feed the creation bundle to Offers; later starts pass a fresh
     * snapshot instead.
     */
    Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apphome);
        getSupportActionBar().setTitle("");
        setTitle("");

        this.savedInstanceState = savedInstanceState;
    }

    void autoSelectLink(int index) {
        // If the lookup yields null for this index, nothing is started.
        CustomerUserModuleMainExternSystem externSystem = F.get(getAppContext()
                .getRights().getInfoExternSystemsLinks(), index);
        if (externSystem != null) {
            // A null conversion result becomes 0, which is then mapped through
            // EAddOnTransferParameter.fromId.
            int transferParam = F.defaultIfNull(F.toInteger(externSystem.getKeyValue(EKey.TransferParameter)), 0);

            // The homepage URL is formatted according to the transfer parameter before being
            // passed to the web viewer together with the description.
            Object args = WebViewerModule.getArgs(
                    externSystem.description,
                    Utils.formatExternalLink(
                            EAddOnTransferParameter.fromId(transferParam),
                            externSystem.getKeyValue(EKey.URL_Homepage)));

            getAppContext().getModule(WebViewerModule.class).start(
                    getAppContext(),
                    this, args);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // On the first start offers is null, so the onCreate bundle is used; on a later start the
        // live panel's state is copied so the rebuilt panel resumes where it was.
        Bundle state = savedInstanceState;
        if (offers != null) {
            state = new Bundle();
            offers.saveToBundle(state);
        }
        setupUi(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Offers state is written before super so it travels in the bundle that onCreate later
        // receives.
        if (offers != null)
            offers.saveToBundle(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {
        super.onResume();

        if (getSupportActionBar() != null) {
            // The up button is shown only when the navigation drawer is enabled in the config.
            getSupportActionBar().setDisplayHomeAsUpEnabled(
                    getAppContext().getConfig().isNavigationDrawerEnabled());
        }


        // Refreshes again on every resume so data changed while paused appears, even though
        // setupUi already refreshed.
        setCatalogMenu();
        setOffersView();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles the item first and its result is returned unchanged.
        boolean ret = super.onOptionsItemSelected(item);

        // The first tap on search turns off the shake hint for good by persisting the flag as
        // false.
        if (item != null && item.getItemId() == R.id.action_search) {
            if (TeccatApp.getConfig().getAppConfig().searchShake()) {
                searchShaker.cancel();
                TeccatApp.getConfig().getAppConfig().setSearchShake(false);
                TeccatApp.getConfig().getAppConfig().write(this);
            }
        }

        return ret;
    }

    /**
     * Runs on every onStart, so the layout and menu are rebuilt each time the activity becomes
     * visible, from the current offers state, or on the first start from the state passed to onCreate.
     */
    private void setupUi(Bundle savedInstanceState) {
        // Skips the rebuild when the activity is already closing.
        if (isFinishing()) return;

        // Re-inflating drops the previous views, so the menu and offers must be recreated against
        // the new ones.
        setContentView(R.layout.activity_apphome);

        appHomeMenu = new AppHomeMenu(TeccatApp.getAppContext(), (ViewGroup) findViewById(R.id.options_layout));
        appHomeMenu.setOnCatalogSelected(new F.Action<ECatalogType>() {

            @Override
            public void perform(ECatalogType type) {
                startCatalogActivity(type);
            }
        });

        appHomeMenu.setOnPhoneSalesItemSelected(new F.Action<AppHomeMenuItem.PhoneSalesType>() {

            @Override
            public void perform(AppHomeMenuItem.PhoneSalesType item) {
                switch (item) {
                    case Info:
                        getAppContext().getModule(ExternalLinksModule.class).start(getAppContext(), AppHome.this);
                        break;

                    // CIS access wins over phone-sales access; with neither right, Admin does
                    // nothing.
                    case Admin:
                        if (getAppContext().getRights().accessCIS()) {
                            getAppContext().getModule(CisModule.class).start(getAppContext(), AppHome.this, CisModule.getArgs());
                        } else if (getAppContext().getRights().accessPhoneSales()) {
                            getAppContext().getModule(AdminSalesModule.class).start(getAppContext(), AppHome.this);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        // The offers panel exists only on tablets; the previous controller is destroyed first so
        // only one stays live.
        if (getAppContext().getConfig().isTablet()) {
            Controller.destroy(offers);
            offers = new Offers(TeccatApp.getAppContext(), (ViewGroup) findViewById(R.id.offersContainer), savedInstanceState);
            // Reserves slider height under the menu so offers do not cover it.
            if (!F.isNullOrEmpty(OffersModule.get(getAppContext()).getOffers())) {
                F.setPaddingBottom(findViewById(R.id.options_layout), R.dimen.slider_height);
            }
        }

        setOffersView();
        setCatalogMenu();
        shakeSearch();


        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean(OPEN_BASKET_KEY, false)) {
            openBasketDialog();
        }

        Integer linkIndex = F.getInteger(getIntent().getExtras(), OPEN_LINK_ITEM_KEY);

        // open the requested link page only once per activity instance
        if (linkIndex != null && !linkPageAutoSelected) {
            autoSelectLink(linkIndex);
            linkPageAutoSelected = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Updates the basket badge whenever the window regains focus, for example after a dialog
        // closes.
        if (hasFocus) super.updateBasketBadge();
    }

    private void setOffersView() {
        if (offers != null) offers.refresh();
    }

    private void setCatalogMenu() {
        appHomeMenu.refresh();
    }

    private void shakeSearch() {
        if (TeccatApp.getConfig().getAppConfig().searchShake()) {
            searchShaker.start(findViewById(R.id.action_search));
        }
    }

    @Override
    public void onBackPressed() {
        // Offers gets the first chance to consume back; returning true stops the activity from
        // closing.
        if (offers != null && offers.onBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Controller.destroy(offers);
    }

    /**
     * Plain launch intent with no extras, so neither the basket nor a link page opens.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, AppHome.class);
        return intent;
    }
}
