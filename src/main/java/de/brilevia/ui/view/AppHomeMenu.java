/*
 * Shows the home menu: a grid of the catalogs the user's rights allow and a list of extra entries
 * (info links and admin). Taps are forwarded to callbacks set by the owner. init inflates the
 * layout once and wires both adapters and their click listeners. refresh rebuilds both item lists
 * from the current rights, chooses the grid column count, and switches the empty placeholder with
 * its sign-in button on or off. A callback can be set at any time; a tap that comes before it is
 * set is ignored.
 */
package de.brilevia.ui.view;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.data.AppHomeMenuItem;
import de.brilevia.data.adapter.CatalogItemAdapter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class AppHomeMenu extends Controller<Controller.EmptyControllerState>
{
    //region - FIELDS -
    public GridView gridView;
    /**
     * Holds only CatalogItem entries built by getCatalogs, and the grid click listener depends on
     * that when it casts.
     */
    CatalogItemAdapter adapter;

    ListView phoneSalesList;
    CatalogItemAdapter phoneSalesListAdapter;

    /**
     * Null until setOnCatalogSelected is called. Grid taps are dropped while it is null.
     */
    F.Action<ECatalogType> onItemSelected;
    F.Action<AppHomeMenuItem.PhoneSalesType> onPhoneSalesItemSelected;
    //endregion

    //region - CTOR -
    public AppHomeMenu(AppContext appContext, ViewGroup container)
    {
        super(appContext, container);
        init();
    }
    //endregion

    //region - SETTER -
    public void setOnCatalogSelected(F.Action<ECatalogType> onCatalogSelected)
    {
        onItemSelected = onCatalogSelected;
    }

    public void setOnPhoneSalesItemSelected(F.Action<AppHomeMenuItem.PhoneSalesType> onPhoneSalesItemSelected)
    {
        this.onPhoneSalesItemSelected = onPhoneSalesItemSelected;
    }
    //endregion

    //region - INITIALIZATION -
    void init()
    {
        final LayoutInflater lI = LayoutInflater.from(getContext());
        // Inflated without attaching so it can be added explicitly; the child views below are then
        // found through container.
        View appHomeMenu = lI.inflate(R.layout.app_home_menu, container, false);
        container.addView(appHomeMenu);

        gridView = (GridView) container.findViewById(R.id.gridView);
        // Both adapters start with no data, and refresh supplies the items.
        adapter = new CatalogItemAdapter(getContext(), R.layout.catalog_menu_item, null);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The cast holds because getCatalogs adds only CatalogItem instances.
                AppHomeMenuItem item = adapter.getItem(position);
                if (onItemSelected != null)
                    onItemSelected.perform(((AppHomeMenuItem.CatalogItem) item).CatalogType);
            }
        });

        phoneSalesList = (ListView) container.findViewById(R.id.phoneSales);
        phoneSalesListAdapter = new CatalogItemAdapter(getContext(), R.layout.catalog_menu_item, null);
        phoneSalesList.setAdapter(phoneSalesListAdapter);
        phoneSalesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AppHomeMenuItem item = phoneSalesListAdapter.getItem(position);
                // The cast holds because getPhoneSalesItems adds only PhoneSalesItem instances.
                if (onPhoneSalesItemSelected != null)
                    onPhoneSalesItemSelected.perform(((AppHomeMenuItem.PhoneSalesItem) item).Type);
            }
        });
    }

    //endregion

    //region - OVERRIDES -
    @Override
    public void refresh()
    {
        adapter.setItems(getCatalogs(), true);

        // Four or more catalogs use two columns. For example, five catalogs give 2 columns, while
        // three catalogs give 1 column in portrait and 3 in landscape.
        int colCount = 2;
        if (adapter.getCount() < 4)
        {
            // Few items: one column in portrait mode, otherwise all items in one row
            colCount = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : adapter.getCount();
        }

        gridView.setNumColumns(colCount);

        phoneSalesListAdapter.setItems(getPhoneSalesItems(), true);
        // The extra list is hidden completely when it has no entries.
        phoneSalesList.setVisibility(phoneSalesListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        // The sign-in placeholder is used only when both lists are empty and login is allowed.
        // Otherwise the empty view is detached from the grid and hidden.
        if (adapter.getCount() == 0 && phoneSalesListAdapter.getCount() == 0 && TeccatApp.getRights().allowLogin())
        {
            gridView.setEmptyView(container.findViewById(R.id.home_grid_empty));
            View signInButton = container.findViewById(R.id.home_sign_in_button);
            signInButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Starts the login module with the args from LoginModule.getArgs.
                    appContext.getModule(LoginModule.class).start(appContext, getContext(), LoginModule.getArgs());
                }
            });
        }
        else
        {
            gridView.setEmptyView(null);
            container.findViewById(R.id.home_grid_empty).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {

    }
    //endregion

    //region - FUNCTIONS -

    private List<AppHomeMenuItem> getCatalogs()
    {

        List<AppHomeMenuItem> items = new ArrayList<AppHomeMenuItem>();
        // The order of these checks sets the order of the grid tiles. Each type is added only when
        // the rights grant access to that catalog.
        if (TeccatApp.getRights().accessCatalog(ECatalogType.Pkw))
        {
            items.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Pkw, getString(R.string.textPkw), R.drawable.catalog_car_light));
        }

        if (TeccatApp.getRights().accessCatalog(ECatalogType.Nkw))
        {
            items.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Nkw, getString(R.string.textNkw), R.drawable.catalog_truck_light));
        }

        if (TeccatApp.getRights().accessCatalog(ECatalogType.Lcv))
        {
            items.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Lcv, getString(R.string.textLcv), R.drawable.catalog_van_light));
        }

        if (TeccatApp.getRights().accessCatalog(ECatalogType.Motorcycle))
        {
            items.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Motorcycle, getString(R.string.textMotorcycle), R.drawable.catalog_bike_light));
        }

        if (TeccatApp.getRights().accessCatalog(ECatalogType.Universal))
        {
            items.add(new AppHomeMenuItem.CatalogItem(ECatalogType.Universal, getString(R.string.textUniversal), R.drawable.catalog_univ_light));
        }

        return items;
    }

    private List<AppHomeMenuItem> getPhoneSalesItems()
    {
        ArrayList<AppHomeMenuItem> items = new ArrayList<AppHomeMenuItem>();

        List<CustomerUserModuleMainExternSystem> links = appContext.getRights().getInfoExternSystemsLinks();
        if (!F.isNullOrEmpty(links))
        {
            // The label defaults to the info title. When a start link exists and no home page link
            // index is set, it uses the first link's description instead.
            String text = getString(R.string.textInfoTitle);
            if (appContext.getRights().hasStartLink() && appContext.getRights().getHomePageLinkIndex() == null)
                text = links.get(0).description;
            items.add(new AppHomeMenuItem.PhoneSalesItem(AppHomeMenuItem.PhoneSalesType.Info, text, R.drawable.ic_ext_links));
        }

        // A single admin entry is added when either of these two rights is granted.
        if (TeccatApp.getRights().accessPhoneSales() || TeccatApp.getRights().accessCIS())
        {
            items.add(new AppHomeMenuItem.PhoneSalesItem(AppHomeMenuItem.PhoneSalesType.Admin, getString(R.string.textSpecialAdmin), R.drawable.ic_phonesales));
        }

        return items;
    }

    //endregion
}
