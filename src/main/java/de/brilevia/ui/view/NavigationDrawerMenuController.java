/*
 * Drives the navigation drawer. It inflates the drawer layout, fills a ListView with entries that
 * getItems builds from the user's config and rights, sets the logo, and forwards the action of a
 * tapped entry to the onActionSelected callback. A basket listener redraws the list whenever the
 * basket changes. refresh rebuilds the entries, then after 500 ms checks the entry that matches
 * the activity's selected drawer action and resets the logo. onDestroy removes the basket listener
 * that initEventListeners adds.
 */
package de.brilevia.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.core.F.Action;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerItemType;
import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.data.adapter.NavigationDrawerMenuAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.about.AboutModule;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.DrawerLayoutActivity;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerMenuController extends StatelessController
{
    ListView listView;
    NavigationDrawerMenuAdapter adapter;
    AboutDialog aboutDialog;
    Action<NavigationDrawerMenuItemAction> onActionSelected;

    /**
     * Reads the adapter field. init assigns it before initEventListeners registers this listener,
     * so the adapter is set by the time the basket fires. Only the drawing is refreshed here; the
     * entries are not rebuilt, so an entry whose presence depends on other state changes only on
     * refresh.
     */
    Action<Void> onBasketChanged = new Action<Void>()
    {
        @Override
        public void perform(Void item)
        {
            adapter.notifyDataSetChanged();
        }
    };

    public NavigationDrawerMenuController(AppContext appContext, ViewGroup container)
    {
        super(appContext, container);

        init();
    }

    public void setOnActionSelected(Action<NavigationDrawerMenuItemAction> onActionSelected)
    {
        this.onActionSelected = onActionSelected;
    }

    /**
     * Does nothing until setOnActionSelected has supplied a callback.
     */
    void onActionSelected(NavigationDrawerMenuItemAction action)
    {
        if(this.onActionSelected != null)
        {
            this.onActionSelected.perform(action);
        }
    }

    void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.navigation_drawer_controller, container, true);
        this.listView = (ListView)this.container.findViewById(R.id.listView);
        // getItems runs during construction, so the config and rights must already be available on
        // appContext when the controller is created.
        this.adapter = new NavigationDrawerMenuAdapter(appContext, getContext(), getItems());
        this.listView.setAdapter(this.adapter);

        // A custom logo from the config takes precedence. Otherwise the resource boolean chooses
        // between app_logo_left_menu and app_logo. Unlike refresh, this path leaves the scale type
        // as the layout defines it.
        if(this.appContext.getConfig().getCustomLogo() != null)
            ((ImageView)ViewHolder.get(this.container, R.id.logo)).setImageDrawable(this.appContext.getConfig().getCustomLogo());
        else
        {
            if (getContext().getResources().getBoolean(R.bool.use_custom_app_logo_for_left_menu))
                ((ImageView) ViewHolder.get(this.container, R.id.logo)).setImageResource(R.drawable.app_logo_left_menu);
            else
                ((ImageView) ViewHolder.get(this.container, R.id.logo)).setImageResource(R.drawable.app_logo);
        }

        initEventListeners();
    }

    void initEventListeners()
    {
        // The basket keeps a reference to this listener, and through it to the controller, until
        // onDestroy removes it.
        BasketModule.get(this.appContext).getBasket().addOnBasketChangedListener(this.onBasketChanged);

        ViewHolder.get(this.container, R.id.logoContainer).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the logo area starts the About module directly, without going through
                // onActionSelected.
                appContext.getModule(AboutModule.class).start(appContext, getContext());
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                parent.setSelection(position);

                // The entry is read from the adapter at the tapped position, and only its Action
                // is passed on. Any entry the list lets the user click, including headers, reaches
                // the callback.
                onActionSelected(((NavigationDrawerMenuItem) adapter.getItem(position)).Action);
            }
        });
    }

    @Override
    public void refresh() {

        // The list is rebuilt right away. The checked state and the logo are restored 500 ms later
        // on the list's UI queue, after the new items have been applied.
        this.adapter.setItems(getItems(), true);

        // After the items are replaced, restore the checked item and the logo
        this.listView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setSelectedItem();

                ImageView ivLogo = ((ImageView) ViewHolder.get(NavigationDrawerMenuController.this.container, R.id.logo));
                Drawable customLogo = NavigationDrawerMenuController.this.appContext.getConfig().getCustomLogo();
                // A custom logo is fitted with FIT_CENTER. The bundled drawables use
                // CENTER_INSIDE, which does not scale them up beyond their own size.
                if (customLogo != null)
                {
                    ivLogo.setImageDrawable(customLogo);
                    ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                else
                {
                    ivLogo.setImageResource(getContext().getResources().getBoolean(R.bool.use_custom_app_logo_for_left_menu) ? R.drawable.app_logo_left_menu : R.drawable.app_logo);
                    ivLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }

        }, 500);
    }

    /**
     * Finds the first entry whose Action is the same enum constant as the activity's selected
     * action, and checks its row. If nothing matches, the list's checked state is left as it was.
     * The adapter index is used as the row position, which assumes the ListView has no header
     * rows.
     */
    void setSelectedItem()
    {
        NavigationDrawerMenuItemAction selectedAction = DrawerLayoutActivity.getSelectedDrawerAction(getContext());

        NavigationDrawerMenuItem itemToMarkAsChecked = null;

        for (NavigationDrawerMenuItem item : this.adapter.getItems()) {
            if (item.Action == selectedAction) {
                itemToMarkAsChecked = item;
                break;
            }
        }

        if (itemToMarkAsChecked != null)
        {
            int index = this.adapter.getItems().indexOf(itemToMarkAsChecked);
            if (index != -1)
            {
                this.listView.setItemChecked(index, true);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        BasketModule.get(this.appContext).getBasket().removeOnBasketChangedListener(this.onBasketChanged);
    }

    /**
     * Builds the entries in a fixed order, each shown only when its condition holds. The order is:
     * User, Search, Offers, the catalog header with its catalogs, a divider, Basket, Info, Admin,
     * Settings, About, then an admin divider and PushNotifications. Search, the first divider,
     * Settings and About are always added, so the result has at least 4 entries.
     */
    List<NavigationDrawerMenuItem> getItems()
    {
        Context context = getContext();

        // The capacity is only a size hint; the list still grows when both dividers push it past
        // the number of actions.
        List<NavigationDrawerMenuItem> result = new ArrayList<NavigationDrawerMenuItem>(NavigationDrawerMenuItemAction.values().length);

        if(this.appContext.getConfig().getUserConfig().loginAllowed() == true)
        {
            // The user entry shows the display name, or the login text when the name is null or
            // empty.
            String userName = F.defaultIfNullOrEmpty(this.appContext.getConfig().getDisplayUserName(), context.getString(R.string.textAnmelden));
            result.add(new NavigationDrawerMenuItem(userName, R.drawable.sm_user, NavigationDrawerMenuItemAction.User, NavigationDrawerItemType.Item));
        }

        result.add(new NavigationDrawerMenuItem(context.getString(R.string.textSuche), R.drawable.sm_search, NavigationDrawerMenuItemAction.Search, NavigationDrawerItemType.Item));

        if (this.appContext.getRights().accessOffers() == true && F.isNullOrEmpty(OffersModule.get(this.appContext).getOffers()) == false)
        {
            result.add(new NavigationDrawerMenuItem(context.getString(R.string.textPriceOffers), R.drawable.sm_offers, NavigationDrawerMenuItemAction.Offers, NavigationDrawerItemType.Offers));
        }

        // Catalog entries are collected separately so that the Catalogs header is added only when
        // at least one catalog right is granted. Five catalogs can be added against a capacity of
        // 4; the ArrayList grows as needed.
        List<NavigationDrawerMenuItem> catalogs = new ArrayList<>(4);

        if(this.appContext.getRights().accessCatalog(ECatalogType.Pkw))
            catalogs.add(new NavigationDrawerMenuItem(context.getString(R.string.textPkw), R.drawable.sm_passengercar, NavigationDrawerMenuItemAction.PassengerCar, NavigationDrawerItemType.Item));
        if(this.appContext.getRights().accessCatalog(ECatalogType.Nkw))
            catalogs.add(new NavigationDrawerMenuItem(context.getString(R.string.textNkw), R.drawable.sm_truck, NavigationDrawerMenuItemAction.CommercialVehicles, NavigationDrawerItemType.Item));
        if(this.appContext.getRights().accessCatalog(ECatalogType.Lcv))
            catalogs.add(new NavigationDrawerMenuItem(context.getString(R.string.textLcv), R.drawable.sm_lcv, NavigationDrawerMenuItemAction.Van, NavigationDrawerItemType.Item));
        if(this.appContext.getRights().accessCatalog(ECatalogType.Motorcycle))
            catalogs.add(new NavigationDrawerMenuItem(context.getString(R.string.textMotorcycle), R.drawable.sm_bike, NavigationDrawerMenuItemAction.Motorcycle, NavigationDrawerItemType.Item));
        if(this.appContext.getRights().accessCatalog(ECatalogType.Universal))
            catalogs.add(new NavigationDrawerMenuItem(context.getString(R.string.textUniversal), R.drawable.sm_universal, NavigationDrawerMenuItemAction.Universal, NavigationDrawerItemType.Item));

        if(catalogs.size() > 0)
        {
            result.add(new NavigationDrawerMenuItem(context.getString(R.string.textKataloge), R.drawable.sm_catalog, NavigationDrawerMenuItemAction.Catalogs, NavigationDrawerItemType.Header));
            result.addAll(catalogs);
        }

        // Dividers carry an empty label and icon 0; the Header type separates them from tappable
        // items.
        result.add(new NavigationDrawerMenuItem("", 0, NavigationDrawerMenuItemAction.Divider, NavigationDrawerItemType.Header));

        // The basket entry needs a non-empty order mode and a client config without direct
        // ordering.
        if(!TextUtils.isEmpty(this.appContext.getConfig().getUserConfig().getOrderMode()) && !this.appContext.getConfig().getClientConfig().getDirectOrder())
        {
            result.add(new NavigationDrawerMenuItem(context.getString(R.string.textBasket), R.drawable.sm_shoppingcart, NavigationDrawerMenuItemAction.Basket, NavigationDrawerItemType.Basket));
        }

        List<CustomerUserModuleMainExternSystem> infoExternSystemsLinks = this.appContext.getRights().getInfoExternSystemsLinks();

        if(F.isNullOrEmpty(infoExternSystemsLinks) == false)
        {
            String infoTitle = context.getString(R.string.textInfoTitle);

            // With a start link and no home page link index, the info entry takes the first link's
            // description as its title. The enclosing check ensures the list has at least one
            // element.
            if(this.appContext.getRights().hasStartLink() && this.appContext.getRights().getHomePageLinkIndex() == null)
            {
                CustomerUserModuleMainExternSystem linkTitle = infoExternSystemsLinks.get(0);
                infoTitle = linkTitle.description;
            }

            result.add(new NavigationDrawerMenuItem(infoTitle, R.drawable.sm_info, NavigationDrawerMenuItemAction.Info, NavigationDrawerItemType.Item));
        }

        if(this.appContext.getRights().accessPhoneSales() || this.appContext.getRights().accessCIS())
            result.add(new NavigationDrawerMenuItem(context.getString(R.string.textSpecialAdmin), R.drawable.sm_admin, NavigationDrawerMenuItemAction.Admin, NavigationDrawerItemType.Item));

        result.add(new NavigationDrawerMenuItem(context.getString(R.string.textEinstellungen), R.drawable.sm_settings, NavigationDrawerMenuItemAction.Settings, NavigationDrawerItemType.Item));
        result.add(new NavigationDrawerMenuItem(context.getString(R.string.textAbout), R.drawable.about, NavigationDrawerMenuItemAction.About, NavigationDrawerItemType.Item));


        // The second divider depends only on admin-module access, while PushNotifications also
        // needs canAcessPushNotification, so the list can end with a divider that has nothing
        // after it.
        if (this.appContext.getConfig().getUserConfig().canAccessAdminModule()) {
            result.add(new NavigationDrawerMenuItem("", 0, NavigationDrawerMenuItemAction.Divider, NavigationDrawerItemType.Header));

            if (this.appContext.getConfig().canAcessPushNotification())
            {
                result.add(new NavigationDrawerMenuItem(context.getString(R.string.textPushNotification), R.drawable.sm_push_notification, NavigationDrawerMenuItemAction.PushNotifications, NavigationDrawerItemType.Item));
            }
        }

        return result;
    }
}
