/*
 * Runs a customer search screen: the user types a query, picks a query type from a spinner, and
 * gets a paged list of customers from the web service. refresh fetches the query types once,
 * stores them in state.param, then showData fills the spinner and the list. A confirmed query runs
 * startSearch, which reloads page 0 and replaces the result. Scrolling near the end calls
 * loadNextPage, which appends pages through addData. The request and the accumulated result live
 * in State, and saveToBundle copies the spinner selection into the request before saving.
 */
package de.brilevia.modules.cis.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.ModuleControllerState;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.adapter.generic.TecCatSpinnerListAdapter;
import de.brilevia.data.adapter.generic.TecCat_AsyncListAdapter;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.cis.CisModule;
import de.brilevia.modules.cis.ModuleParam;
import de.brilevia.modules.cis.repository.GetCustomers_V1;
import de.brilevia.modules.cis.repository.GetQueryTypesCustomer_V1;
import de.brilevia.modules.cis.repository.data.SearchRequest;
import de.brilevia.modules.cis.repository.data.SearchResult;
import de.brilevia.modules.cis.repository.data.ws.Address_V1;
import de.brilevia.modules.cis.repository.data.ws.Customer_V1;
import de.brilevia.modules.cis.repository.data.ws.QueryType_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.SearchViewController;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.ScrollListPaging;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

public class CisSearchScreen extends AndroidAwareController<CisSearchScreen.State> {

    /**
     * Holds the current search request and the last result, both stored in the Bundle under the
     * two keys below.
     */
    public static class State extends ModuleControllerState<ModuleParam> {

        static final String REQUEST_KEY = "REQUEST";
        /**
         * fromBundle and toBundle both use this key exactly as written, trailing spaces included,
         * so reading and writing stay matched.
         */
        static final String RESULT_KEY  = "RESULT    ";

        SearchRequest       request;
        SearchResult        result;


        /**
         * Returns null until a search has produced a result.
         */
        List<Customer_V1> getData () {
            return  result != null
                    ? result.Data
                    : null;
        }

        @Override
        public void fromBundle ( Bundle b ) {
            super.fromBundle(b);

            // request is read straight from the Bundle, and init dereferences it at once, so the
            // Bundle must carry one; getWrapperBundle puts a fresh request there.
            request     = b.getParcelable(REQUEST_KEY);
            result      = b.getParcelable(RESULT_KEY);
        }

        @Override
        public void toBundle ( Bundle b ) {
            super.toBundle(b);

            b.putParcelable(REQUEST_KEY, request);
            b.putParcelable(RESULT_KEY, result);
        }
    }

    /**
     * Builds customer rows and marks the row whose Id matches the customer currently selected in
     * CisModule.
     */
    static class Adapter extends TecCat_AsyncListAdapter<Customer_V1> {

        String          customerId;

        /**
         * Creates the adapter
         *
         * @param context
         */
        public Adapter(Context context) {
            super(context, R.layout.cis_search_item, null);
        }


        @Override
        public void notifyDataSetChanged() {

            // The selected customer id is read once per data change and cached, so getViewItem
            // compares each row against this value without asking the module per row.
            this.customerId = getAppContext().getModule(CisModule.class).getCustomerId();

            super.notifyDataSetChanged();
        }

        @Override
        protected View getViewItem(int position, View convertView, ViewGroup parent) {

            if ( convertView == null )
                convertView = inflater.inflate( itemResId, parent, false );

            Customer_V1 customer = getItem(position);

            // The hint shows only when the row's Id is non-null and equal to the cached id, so a
            // customer without an Id is never marked.
            F.setViewVisibility(Utils.ViewHolder.get(convertView, R.id.selectedCustomerHint), customer.Id != null && customer.Id.equals(customerId));

            TextView companyName      = Utils.ViewHolder.get(convertView, R.id.companyName);
            TextView customerNumber   = Utils.ViewHolder.get(convertView, R.id.customerNumber);

            companyName.setText ( customer.CompanyName );
            customerNumber.setText( customer.Id );

            // Address rows are rebuilt on every bind, one inflated child per address.
            setAddresses( (ViewGroup)Utils.ViewHolder.get(convertView, R.id.addresses), customer.Addresses);

            return convertView;
        }

        

        void setAddresses(ViewGroup container, List<Address_V1> addresses ) {

            // Rows are recycled, so the old customer's address views must be removed first;
            // otherwise addresses from earlier binds would pile up.
            container.removeAllViews();

            // A null or empty list leaves the container empty.
            if ( F.count(addresses) <= 0 )
                return;

            for ( Address_V1 address : addresses ) {

                View convertView = inflater.inflate( R.layout.cis_search_item_address, container, false );

                String label = address.Description;
                // Addresses without a description fall back to the generic address label.
                if ( label == null || label.isEmpty() )
                    label = context.getString(R.string.textAddress);

                ((TextView)convertView.findViewById(R.id.label)).setText(label);
                ((TextView)convertView.findViewById(R.id.address)).setText( Address_V1.getFormattedText(address) );
                container.addView(convertView);
            }
        }
    }



    //// UI

    SearchViewController        searchView;
    ScrollListPaging            listPaging;
    Spinner                     spinner;
    ListView                    listView;
    Adapter                     adapter;
    View                        emptyView;

    //// Lifecycle

    public CisSearchScreen ( AppContext appContext, ViewGroup container, Bundle savedState, AndroidAware androidAware ) {
        super(appContext, container, savedState, State.class, androidAware);

        init();
    }



    /**
     * The layout must be wrapped into the container before any findViewById, and listeners are
     * attached only after every view and the adapter exist.
     */
    void init () {

        ViewDataLoader.wrapContainer(R.layout.cis_search, container);

        this.searchView = new SearchViewController (appContext, (ViewGroup)container.findViewById (R.id.searchViewContainer));
        this.searchView.setQuery( state.request.Query, false );

        this.spinner    = (Spinner) container.findViewById(R.id.queryType);

        this.listView   = (ListView)container.findViewById(R.id.listView);
        this.adapter    = new Adapter( getContext() );
        this.listView.setAdapter(adapter);

        // Watches the list's scrolling and asks for the next page through the callback set in
        // initEventListeners.
        this.listPaging = new ScrollListPaging(appContext, listView);

        this.emptyView  = container.findViewById(R.id.emptyView);

        initEventListeners();
    }


    void initEventListeners () {

        // The query is always stored in the request, but a search starts only when the Boolean
        // flag is true; otherwise the text is just kept for saving.
        searchView.setOnSearch(new Utils.Action2<String, Boolean>() {
            @Override
            public void perform(String value, Boolean cancel) {
                state.request.Query = value;

                if ( cancel )
                    startSearch( );
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final Customer_V1 customer = adapter.getItem(position);

                // On tablets details open as a dialog; when hiding the keyboard returns true, the
                // dialog is posted 50 ms later with the customer captured in the runnable. On
                // phones a detail activity starts with only the customer Id.
                if ( appContext.getConfig().isTablet() ) {

                    if ( getAndroidAware().hideSoftKeyboard() ) {
                        container.postDelayed(new F.RunnableParam<Customer_V1>(customer) {
                            @Override
                            public void run(Customer_V1 parameter) {
                                CustomerDetailScreen.Dialog.show( getContext(), state.param, parameter.Id, parameter.CompanyName );
                            }
                        },50);
                    } else {
                        CustomerDetailScreen.Dialog.show( getContext(), state.param, customer.Id, customer.CompanyName );
                    }
                } else {
                    CustomerDetailScreen.Activity.start( getContext(), state.param, customer.Id );
                }
            }
        });

        // The returned value tells listPaging whether a page was actually requested.
        listPaging.setOnNextPageRequest(new F.Function<Void, Boolean>() {
            @Override
            public Boolean perform(Void value) {
                return loadNextPage();
            }
        });


        // Because a failed page load steps PageIndex back, a retry asks for the same page again.
        adapter.setOnRetryRequested(new F.Action<Void>() {
            @Override
            public void perform(Void value) {

                loadNextPage ( );
            }
        });

        // Changing the query type does not search; it only redraws the current data, which also
        // updates the empty message with the new type name. The new type is read at the next
        // search.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showData(state.getData());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Holds only the paging loader so a later page request or onDestroy can cancel it;
     * startSearch's loader is not kept here.
     */
    IDataLoader<SearchRequest, SearchResult> dataLoader;

    /**
     * Each call creates a new loader. A full page is taken as a sign that one more page exists.
     * For example, with PageSize 20 and PageIndex 0, 20 rows give PageCount 0 + 1 + 1 = 2. A short
     * page leaves PageCount at the value SearchResult starts with.
     */
    IDataLoader<SearchRequest, SearchResult> getDataLoader () {

        return new AsyncDataLoader<SearchRequest, SearchResult>() {
            @Override
            protected SearchResult run(Handler progressHandler, SearchRequest param) throws Exception {

                SearchResult r = new SearchResult();
                r.Data = WebServiceV4.getInstance().getResponseData( new GetCustomers_V1(param.QueryTypeId, param.Query, param.PageIndex, param.PageSize) );

                if ( F.count(r.Data) == param.PageSize )
                    r.PageCount = param.PageIndex + 1 + 1;

                return r;
            }
        };
    }


    @Override
    public void refresh() {

        // Query types are fetched only while state.param has none, so later refreshes reuse them.
        if ( state.param.QueryTypes != null )
            showData( );
        else
            getUIDataLoader( new AsyncDataLoader<Void, List<QueryType_V1>>(){

                @Override
                protected List<QueryType_V1> run(Handler progressHandler, Void param) throws Exception {
                    return WebServiceV4.getInstance().getResponseData( new GetQueryTypesCustomer_V1() );
                }
            }).load( null, new LoaderCallback<List<QueryType_V1>>() {
                @Override
                public void perform(F.AsyncResult<List<QueryType_V1>> result) {
                    // When the fetch fails, Data stays null; showData then clears the spinner, and
                    // the next refresh tries the fetch again.
                    state.param.QueryTypes = result.Data;

                    showData();
                }
            } );
    }

    void showData ( ) {

        // The spinner adapter is rebuilt on each call and labels each type with its Description.
        if ( state.param.QueryTypes != null ) {
            spinner.setAdapter(new TecCatSpinnerListAdapter(getContext(), state.param.QueryTypes, new F.Function<QueryType_V1, String>() {
                @Override
                public String perform(QueryType_V1 value) {
                    return value.Description;
                }
            }));
        } else
            spinner.setAdapter(null);

        // Restores the previously chosen type by matching its Id against the loaded types.
        if ( state.request.QueryTypeId != null )
            spinner.setSelection( F.indexOf(state.param.QueryTypes, state.request.QueryTypeId, new F.Function2<QueryType_V1, Integer, Boolean>() {
                @Override
                public Boolean perform(QueryType_V1 value, Integer parameter) {
                    return parameter.equals(value.Id);
                }
            }) );

        List<Customer_V1> data = state.getData();

        showData(data);
    }

    void showData ( List<Customer_V1> data ) {

        adapter.setItems(data, true);


        boolean empty = adapter.getCount() == 0;

        F.setViewVisibility(emptyView, empty);
        F.setViewVisibility(listView, !empty);


        if ( empty ) {

            // A non-empty query means the search found nothing (error image); an empty query shows
            // the plain no-items message with the cloud image.
            boolean searchMode = !TextUtils.isEmpty(state.request.Query);

            ((TextView)Utils.ViewHolder.get(emptyView, R.id.emptyMessageTitle)).setText( searchMode ? R.string.textNoDataToDisplay : R.string.textNoItems);
            ((ImageView)Utils.ViewHolder.get(emptyView, R.id.emptyImage)).setImageResource( searchMode ? R.drawable.placeholder_error : R.drawable.placeholder_cloud);

            String queryType = getQueryType();

            // Joins the prefix text and the type description with one space; with no type selected
            // the message is null.
            String message = queryType != null
                           ? String.format( "%s %s", getContext().getString(R.string.textSearchBy), queryType )
                           : null;

            ((TextView)Utils.ViewHolder.get(emptyView, R.id.emptyMessage)).setText(message);

        }


        //// Update ListPaging. This may trigger another page request.
        adapter.setLoading(false);
        // Paging is unlocked only while the current page index is below the known page count;
        // check() may request the next page at once if the list is not yet filled.
        if ( state.result != null && state.request.PageIndex < state.result.PageCount )
            listPaging.unLock();

        listPaging.check();
    }



    /**
     * Reuses the same request object, so PageSize is kept while the query type and page are reset;
     * the result replaces state.result entirely.
     */
    void startSearch (  ) {

        state.request.QueryTypeId = getQueryTypeId();
        state.request.PageIndex = 0;

        getUIDataLoader( getDataLoader() ).load(state.request, new LoaderCallback<SearchResult>() {
            @Override
            public void perform(F.AsyncResult<SearchResult> result) {

                // On failure Data is null, and the list shows as empty.
                state.result = result.Data;

                showData();
            }
        });
    }

    /**
     * Performs a paging request if possible (there is another page of data)
     *
     * @return Returns true, if another page was requested. False, when there is no more page anymore.
     */
    boolean loadNextPage ( ) {

        // For example, PageIndex 0 with PageCount 2 gives 0 + 1 < 2, so page 1 loads. Once
        // PageIndex is 1 and PageCount stays 2, the test fails and paging stops.
        boolean loadMore = state.result != null && state.request.PageIndex + 1 < state.result.PageCount;
        if ( loadMore ) {

            // Incremented before loading so the request carries the next page; it is rolled back
            // if the load fails.
            state.request.PageIndex++;


            // Any earlier paging load is cancelled before a new one replaces it.
            DataLoader.cancel(dataLoader);

            dataLoader = getDataLoader();
            dataLoader.load(state.request, new LoaderCallback<SearchResult>() {
                @Override
                public void perform(F.AsyncResult<SearchResult> result) {

                    appContext.onException(result.Exception, getContext());

                    // The newest page count is copied into the stored result so the next
                    // loadNextPage knows whether more pages exist.
                    if ( state.result != null && result.Data != null )
                        state.result.PageCount = result.Data.PageCount;


                    if ( result.Exception != null ) {
                        adapter.setError(result.Exception);
                        // Stepping back keeps PageIndex on the last loaded page, so a retry
                        // requests the failed page again.
                        state.request.PageIndex--;
                    } else
                        addData(result.Data);
                }
            }, new F.Function<SearchRequest, Boolean>() {
                @Override
                public Boolean perform(SearchRequest value) {

                    // Runs before the load starts and shows the adapter's loading row.
                    adapter.setLoading(true);
                    return true;
                }
            });


        }

        return loadMore;
    }


    void addData (SearchResult result) {

        // New rows are appended in place to the list held by state.result, so the saved result
        // grows with each page.
        List<Customer_V1>data = state.result != null
                              ? state.result.Data
                              : null;

        if ( result != null ) {
            if ( data == null )
                data = result.Data;
            else if ( result.Data != null )
                data.addAll(result.Data);
        }

        showData(data);
    }

    //// Properties

    @Override
    public void saveToBundle(Bundle b) {
        // The spinner selection is copied into the request before saving, so showData can restore
        // it by Id after recreation.
        state.request.QueryTypeId = getQueryTypeId();

        super.saveToBundle(b);
    }

    Integer getQueryTypeId () {

        // The spinner adapter built in showData holds QueryType_V1 items, which makes this cast
        // hold; with no adapter or selection the result is null.
        QueryType_V1 selectedQueryType = (QueryType_V1) spinner.getSelectedItem();

        return  selectedQueryType != null
                ? selectedQueryType.Id
                : null;
    }

    String getQueryType () {

        QueryType_V1 selectedQueryType = (QueryType_V1) spinner.getSelectedItem();

        return  selectedQueryType != null
                ? selectedQueryType.Description
                : null;
    }


    @Override
    protected void onDestroy() {
        // Stops any paging load still running so its callback does not touch the destroyed views,
        // then releases the paging helper.
        DataLoader.cancel(dataLoader);
        Controller.destroy( listPaging );
    }

    //// Wrapper Fragment|Activity

    public static class Fragment extends ControllerFragment<CisSearchScreen> {

        @Override
        protected CisSearchScreen createController(AppContext appContext, ViewGroup container, Bundle savedState) {

            return new CisSearchScreen( appContext, container, getBundle(savedState), getAndroidAware() );
        }
    }

    @NavigationRoot( action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Admin )
    public static class Activity extends ControllerActivity<CisSearchScreen> {

        @Override
        protected CisSearchScreen createController(AppContext appContext, ViewGroup container, Bundle savedState) {

            return new CisSearchScreen( appContext, container, getBundle(savedState, getIntent()), getAndroidAware() );
        }

        public static void start ( Context context, ModuleParam param ) {
            ControllerActivity.show( context, CisSearchScreen.Activity.class, CisSearchScreen.getWrapperBundle(param) );
        }
    }

    /**
     * Builds the starting state for either wrapper, with page 0 and a page size of 20. It includes
     * the request that init needs.
     */
    static Bundle getWrapperBundle ( ModuleParam param ) {

        State state = new State();
        state.request = new SearchRequest();
        state.request.PageIndex = 0;
        // This size also drives the page-count guess in getDataLoader: only a page of exactly this
        // many rows promises another page.
        state.request.PageSize  = 20;

        return ModuleControllerState.getWrapperBundle(state, param, CisSearchScreen.class );
    }
}
