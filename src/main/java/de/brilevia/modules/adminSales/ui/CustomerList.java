/*
 * Shows a searchable, paged list of customers and passes taps and barcode-scan requests on to
 * callbacks set by the owner. A typed or scanned query is written into the State request and the
 * held result is cleared. Then refresh either redraws the stored result or loads the first page
 * through a loader bound to the view. ScrollListPaging asks loadNextPage for further pages, and
 * each reply is appended to the held customer list and redrawn. Request and result live in State
 * and are written to and read from a Bundle, so a restored controller redraws without loading
 * again.
 */
package de.brilevia.modules.adminSales.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.adminSales.AdminSalesModule;
import de.brilevia.modules.adminSales.repository.data.Customer;
import de.brilevia.modules.adminSales.repository.data.CustomerListRequest;
import de.brilevia.modules.adminSales.repository.data.CustomerListResult;
import de.brilevia.modules.adminSales.ui.adapter.CustomerAdapter;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.SearchViewController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.util.Utils;

import java.util.List;

public class CustomerList extends Controller<CustomerList.State>
{

    /**
     * The module's list loader. loadNextPage calls it directly, while refresh wraps it in a
     * ViewDataLoader bound to the container.
     */
    IDataLoader<CustomerListRequest, CustomerListResult> dataLoader;

    ListView listView;

    CustomerAdapter adapter;

    ScrollListPaging listPaging;

    SearchViewController searchView;

    /**
     * Receives the tapped customer. While this is null, taps on list rows do nothing.
     */
    F.Action<Customer> onCustomerSelected;

    public CustomerList(AppContext appContext, ViewGroup container, Bundle stateBase)
    {
        super(appContext, container, stateBase, State.class);

        // init runs after the base constructor, so it can use the state, container and appContext
        // that the base class holds.
        init();
    }

    public void setOnCustomerSelected(F.Action<Customer> onCustomerSelected)
    {
        this.onCustomerSelected = onCustomerSelected;
    }

    F.Action<Void> onBarcodeScannerRequest;

    public void setOnBarcodeScannerRequest(F.Action<Void> onBarcodeScannerRequest)
    {
        this.onBarcodeScannerRequest = onBarcodeScannerRequest;
    }

    void init()
    {
        // The state argument is not used here; the loader always comes from the AdminSalesModule
        // that appContext returns.
        this.dataLoader = getDataLoader(state);

        // Controls erzeugen
        ViewDataLoader.wrapContainer(R.layout.admin_sales_customer_list, container);

        // The views are looked up in the container only after wrapContainer has run on it with the
        // customer-list layout.
        searchView = new SearchViewController(appContext, (ViewGroup) container.findViewById(R.id.searchContainer));

        listView = (ListView) container.findViewById(R.id.listView);

        // The adapter starts with no items; showData fills it once a result or a page arrives.
        adapter = new CustomerAdapter(getContext(), null);
        listView.setAdapter(adapter);

        listPaging = new ScrollListPaging(appContext, listView);

        initEventListeners();
    }

    void initEventListeners()
    {
        /**
         * User-Interaction
         */

        searchView.setOnSearch(new Utils.Action2<String, Boolean>()
        {
            @Override
            public void perform(String search, Boolean reloadByButton)
            {
                // A null flag counts as false. A search reported with true resets paging and
                // loads; any other search only stores the query text.
                setQuery(search, F.defaultIfNull(reloadByButton, false));
            }
        });

        /**
         * Liste-Inhalte anzeigen
         */

        // click auf einen Listeneintrag
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                // click auf einen Listeneintrag
                final Customer item = (Customer) adapter.getItem(position);

                if (onCustomerSelected != null)
                    onCustomerSelected.perform(item);
            }
        });

        listPaging.setOnNextPageRequest(new F.Function<Void, Boolean>()
        {
            @Override
            public Boolean perform(Void value)
            {
                // The flag returned to the pager is true only when a request for a further page
                // was sent.
                return loadNextPage();
            }
        });

        adapter.setOnRetryRequested(new F.Action<Void>()
        {
            @Override
            public void perform(Void value)
            {
                // A failed page load has already stepped PageIndex back, so a retry asks for the
                // same page again.
                loadNextPage();
            }
        });

        container.findViewById(R.id.barcodeScanner).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (onBarcodeScannerRequest != null)
                    onBarcodeScannerRequest.perform(null);
            }
        });

    }

    IDataLoader<CustomerListRequest, CustomerListResult> getDataLoader(State state)
    {
        return getModule(appContext).getListDataLoader();
    }

    IDataLoader<CustomerListRequest, CustomerListResult> getUIDataLoader()
    {
        // A new wrapper is built on each call around the shared dataLoader and the container. Only
        // refresh uses it, for the first-page load.
        return new ViewDataLoader<CustomerListRequest, CustomerListResult>(appContext, container, dataLoader);
    }

    public void setBarcodeQuery(String query){
        
        // the search view reports the new text as typed text (Source 0), so it is set first
        searchView.setQuery(query, false);
        // Quelle: Barcode-Scan
        state.Request.Source = 1;
        state.Request.Query = query;
        
        // Unlike setQuery, a barcode query always restarts at page 0 and loads at once.
        state.Request.PageIndex = 0;
        state.Result = null;
        
        refresh();
    }
    
    void setQuery(String query, boolean resetPaging)
    {
        // Quelle: Texteingabe
        state.Request.Source = 0;
        
        // When resetPaging is false, the query is only stored, and the next page load sends it
        // with the current PageIndex.
        state.Request.Query = query;

        if (resetPaging)
        {
            state.Request.PageIndex = 0;
            state.Result = null;

            // Request absetzen
            refresh();
        }
    }

    /**
     * When a result is held, it is redrawn without loading. Otherwise the request is sent only if
     * isValid passes, so an invalid request leaves the list as it is.
     */
    @Override
    public void refresh()
    {
        // Daten vorhanden?
        if (state.Result != null)
        {
            // Ergebnisse anzeigen
            showData();
            return;
        }

        // Reload

        // Request gueltig (Bedingungen)?
        if (!state.Request.isValid())
            return;

        // Daten von der Modellebene abrufen
        getUIDataLoader().load(state.Request, new LoaderCallback<CustomerListResult>()
        {
            @Override
            public void perform(F.AsyncResult<CustomerListResult> arg)
            {
                // The error is reported but the code goes on: Result takes whatever arg.Data
                // holds. When that is null, showData draws an empty list.
                appContext.onException(arg.Exception, getContext());

                // Ergebnis der Abfrage an die Datenloader-Schicht
                state.Result = arg.Data;

                showData();
            }
        });

    }

    void showData()
    {
        // When no result is held, a null list is handed to the adapter.
        showData(state.Result != null ? state.Result.Customers : null);
    }

    void showData(List<Customer> items)
    {
        adapter.setItems(items, true);

        // The empty view is visible only when the adapter holds zero items after setItems.
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.emptyView), adapter.getCount() == 0);

        // Paging is unlocked only while PageIndex is below PageCount. For example, PageIndex 1
        // with PageCount 3 unlocks it, while PageIndex 3 with PageCount 3 leaves it locked. check
        // runs either way.
        adapter.setLoading(false);

        // gibt es ueberhaupt noch Ergebnisse hinter der angezeigten Seite?
        if (state.Result != null && state.Request.PageIndex < state.Result.PageCount)
        {
            // Nachladen von weiteren Ergebnissen wieder freischalten
            listPaging.unLock();
        }

        // Liste fuellt nicht den gesamten Screen, dann Autoload
        listPaging.check();
    }

    boolean loadNextPage()
    {
        // With PageCount 3, PageIndex 1 moves on to request page 2. At PageIndex 2, 2 + 1 >= 3, so
        // nothing is sent and false is returned. Without a held result, false is returned as well.
        if (state.Result == null || state.Request.PageIndex + 1 >= state.Result.PageCount)
        {
            return false;
        }

        // naechste Seite
        state.Request.PageIndex++;

        // Request abschicken
        dataLoader.load(
        // Request
                state.Request,
                // Callback
                new LoaderCallback<CustomerListResult>()
                {
                    @Override
                    public void perform(F.AsyncResult<CustomerListResult> arg)
                    {
                        // PageCount is taken from the reply only when both a held result and reply
                        // data exist. This lets later guards use the latest page total.
                        appContext.onException(arg.Exception, getContext());

                        if (state.Result != null && arg.Data != null)
                        {
                            // Seitenanzahl aktualisieren
                            state.Result.PageCount = arg.Data.PageCount;
                        }

                        // Fehler vorhanden?
                        if (arg.Exception != null)
                        {
                            // Fehler anzeigen
                            adapter.setError(arg.Exception);

                            // Seite wieder zurueck, sonst versucht
                            // Paging
                            // permanent diese Seite abzufragen
                            state.Request.PageIndex--;
                        }
                        else
                            // Seite nachladen
                            addData(arg.Data);
                    }
                },
                // Ladeanimation anzeigen
                new F.Function<CustomerListRequest, Boolean>()
                {
                    // This third argument is called with the request; it switches the adapter to
                    // its loading state and returns true.
                    @Override
                    public Boolean perform(CustomerListRequest value)
                    {
                        adapter.setLoading(true);
                        return true;
                    }
                });
        // True means the request was sent; its data arrives later through the callback.
        return true;
    }

    // an die Daten aktuell angezeigten Liste die Daten der neuen Seite
    // anhaengen
    void addData(CustomerListResult result)
    {
        // The page is appended in place to the held Result's Customers list, so State keeps the
        // growing list. When no result is held, the reply's list is shown but is not stored in
        // State.
        List<Customer> items = state.Result != null ? state.Result.Customers : null;

        if (result != null)
        {
            if (items == null)
                items = result.Customers;
            else if (result.Customers != null)
                items.addAll(result.Customers);
        }

        showData(items);
    }

    @Override
    protected void onDestroy()
    {
        // View-bound loads from refresh are cancelled first, then loads on the shared dataLoader
        // started by loadNextPage, and last the pager is released.
        ViewDataLoader.cancel(container);

        // Aufraeumen, Abbrechen und/oder Zerstoeren von laufenden
        // Requests/Tasks
        DataLoader.cancel(dataLoader);

        Controller.destroy(listPaging);
    }

    static AdminSalesModule getModule(AppContext appContext)
    {
            return appContext.getModule((AdminSalesModule.class));
    }
    
    // Statehandling

    public static class State extends ControllerState
    {
        /**
         * Request and Result are stored as Parcelables under these keys. fromBundle and toBundle
         * must use the same keys.
         */
        static final String REQUEST_KEY = "REQUEST";

        static final String RESULT_KEY = "RESULT";

        /*
         * Suchanfrage
         */
        CustomerListRequest Request;

        /*
         * Ergebniss der Suchanfrage
         */
        CustomerListResult Result;

        @Override
        public void fromBundle(Bundle bundle)
        {
            Request = bundle.getParcelable(REQUEST_KEY);
            // A missing result key gives null, so refresh loads again instead of redrawing.
            Result = bundle.getParcelable(RESULT_KEY);

        }

        @Override
        public void toBundle(Bundle bundle)
        {
            bundle.putParcelable(REQUEST_KEY, Request);
            bundle.putParcelable(RESULT_KEY, Result);
        }

    }

    // HELPER

    static Bundle getWrapperBundle(int source)
    {
        // Builds the starting bundle for a new list: a Request from new CustomerListRequest(0, 20)
        // with the caller's Source and no Result, written by Controller.toBundle for CustomerList.
        Bundle bundle = new Bundle();

        State state = new State();
        state.Request = new CustomerListRequest(0, 20);
        state.Request.Source = source;

        Controller.toBundle(state, bundle, CustomerList.class);

        return bundle;
    }
}
