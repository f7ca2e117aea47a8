/*
 * Shows one customer's details, loaded asynchronously for the id held in its State. The id and the
 * loaded CustomerDetail both live in State and are written to the bundle, so a restored viewer can
 * show its data without reloading. refresh(Long) swaps in a new loader when the id changes.
 * refresh() either renders the cached data or loads through a ViewDataLoader wrapped around the
 * container and then renders. The delete and contacts buttons report back through the removal
 * callback and open the contacts dialog.
 */
package de.brilevia.modules.adminSales.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.adminSales.AdminSalesModule;
import de.brilevia.modules.adminSales.repository.data.CustomerDetail;
import de.brilevia.modules.adminSales.ui.adapter.ElectronicAddressAdapter;
import de.brilevia.modules.common.repository.data.ElectronicAddress;
import de.brilevia.modules.common.repository.data.PostalAddress;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.List;

public class CustomerDetailViewer extends Controller<CustomerDetailViewer.State> {

    /**
     * Loader bound to state.CustomerId. It is cancelled and replaced whenever the id changes.
     */
    IDataLoader<Void, CustomerDetail> dataLoader;

    /**
     * Returns whether the host handled the removal. If the callback is null or returns false, the
     * viewer clears its own data.
     */
    F.Function<CustomerDetail, Boolean> onCustomerRemoved;

    public void setOnCustomerRemoved(F.Function<CustomerDetail, Boolean> onCustomerRemoved) {
        this.onCustomerRemoved = onCustomerRemoved;
    }

    public CustomerDetailViewer(AppContext aAppContext, ViewGroup aContainer, Bundle savedInstanceState) {
        super(aAppContext, aContainer, savedInstanceState, State.class);

        init();
    }

    void init() {
        // The loader is created from the restored state before the container is wrapped for
        // loading.
        dataLoader = getDataLoader(state);
        ViewDataLoader.wrapContainer(R.layout.admin_sales_customer_detail, container);

        initEventListeners();
    }

    void initEventListeners() {
        Utils.ViewHolder.get(container, R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The callback receives the detail that was shown before removal. If it returns
                // true, nothing more happens here.
                boolean handled = false;
                final CustomerDetail customer = state.Data ;
                if(onCustomerRemoved != null){
                    handled = onCustomerRemoved.perform(customer);
                }

                // Clears Data and refreshes with a null id. For example, if the current id is 42,
                // refresh(null) sees the ids differ, stores null, builds a loader for null and
                // starts a fresh load.
                if(!handled){
                    state.Data = null;
                    refresh(null);
                }
            }
        });


        Utils.ViewHolder.get(container, R.id.contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Passes the loaded detail's contacts to the dialog. showData makes this button
                // visible only when that list is non-empty.
                ContactsViewer.ContactsViewerDialogFragment.show(appContext, getContext(), state.Data.Contacts);
            }
        });
    }

    IDataLoader<Void, CustomerDetail> getDataLoader(State aState) {
        return getModule(appContext).getDetailsDataLoader(aState.CustomerId);
    }



    /**
     * Wraps the plain loader in a ViewDataLoader on the container; a new wrapper is built for each
     * load.
     */
    IDataLoader<Void, CustomerDetail> getUIDataLoader() {
        return new ViewDataLoader<Void, CustomerDetail>(appContext, container, dataLoader);
    }


    public void refresh(Long aCustomerId)
    {
        // When the id is unchanged, the current loader and any cached Data are kept, so the
        // refresh below can show them without loading.
        boolean isEqual = Utils.nullSafeEquals(state.CustomerId, aCustomerId);

        if (!isEqual) {
            state.CustomerId = aCustomerId;

            state.Data = null;
            // The old loader and the load running on the container are both cancelled before the
            // loader for the new id is created.
            DataLoader.cancel(dataLoader);
            ViewDataLoader.cancel(container);
            dataLoader = getDataLoader(state);
        }

        refresh();
    }

    @Override
    public void refresh() {

        // Cached data, such as data restored from the bundle, is shown without starting a new
        // load.
        if(state.Data != null)
            showData();
        else {
            // The content and the empty view are both hidden while the load runs.
            F.setViewVisibility(Utils.ViewHolder.get(container, R.id.detailContent), false);
            F.setViewVisibility(Utils.ViewHolder.get(container, R.id.empty), false);

            IDataLoader<Void, CustomerDetail> dataLoader = getUIDataLoader();
            dataLoader.load(null, new LoaderCallback<CustomerDetail>() {
                @Override
                public void perform(F.AsyncResult<CustomerDetail> result) {
                    // The exception is passed to the app context first. Data is then set to
                    // whatever the result holds, and a null result shows the empty view.
                    appContext.onException(result.Exception, getContext());

                    state.Data = result.Data;
                    showData();
                }
            });
        }
    }


    void showData() {
        CustomerDetail detail = state.Data;
        if (detail != null) {
            TextView txtId = (TextView) Utils.ViewHolder.get(container, R.id.id);
            txtId.setText(detail.Id);

            TextView txtName = (TextView) Utils.ViewHolder.get(container, R.id.name);
            txtName.setText(detail.CompanyName);

            TextView txtDescription = (TextView) Utils.ViewHolder.get(container, R.id.description);
            txtDescription.setText(detail.Information);

            RatingBar txtRating = (RatingBar) Utils.ViewHolder.get(container, R.id.rating);
            txtRating.setRating(F.toFloat(detail.Rating));

            // The contacts button appears only when the detail has at least one contact.
            F.setViewVisibility(Utils.ViewHolder.get(container, R.id.contacts), !F.isNullOrEmpty(detail.Contacts));

            ViewGroup detailGroup = (ViewGroup) Utils.ViewHolder.get(container, R.id.details);
            setDetails(detailGroup, detail);
        }

        // Exactly one of the content and empty views is visible, depending on whether a detail
        // exists.
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.detailContent), detail != null);
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.empty), detail == null);
    }

    void setDetails(ViewGroup aContainer, CustomerDetail aDetail) {
        // The group is cleared first so that repeated refreshes do not append duplicate rows.
        aContainer.removeAllViews();
        LayoutInflater li = LayoutInflater.from(getContext());

        if (!TextUtils.isEmpty(aDetail.CustomerGroup))
            addDetail(aContainer, li, R.string.textCustomerGroup, aDetail.CustomerGroup);

        if (!TextUtils.isEmpty(aDetail.CooperationGroup))
            addDetail(aContainer, li, R.string.textCooperationGroup, aDetail.CooperationGroup);

        if (!F.isNullOrEmpty(aDetail.ElectronicAddresses)) {
            addDetail(aContainer, aDetail.ElectronicAddresses);
        }

        // The invoice address heading is added even when InvoiceAddress is null.
        addView(aContainer, R.string.textInvoiceAddress);

        if (aDetail.InvoiceAddress != null)
            addDetail(aContainer, li, aDetail.InvoiceAddress);
    }

    void addDetail(ViewGroup aContainer, LayoutInflater aInflater, int aHeaderResourceString, String aValue) {
        addDetail(aContainer, aInflater, getString(aHeaderResourceString), aValue);
    }

    void addDetail(ViewGroup aContainer, LayoutInflater aInflater, String aHeader, String aValue) {
        View view = aInflater.inflate(R.layout.customer_detail, null);
        ((TextView) view.findViewById(R.id.header)).setText(aHeader);
        ((TextView) view.findViewById(R.id.value)).setText(aValue);
        aContainer.addView(view);
    }

    void addDetail(ViewGroup aContainer, List<ElectronicAddress> aAdresses) {
        TableLayout table = new TableLayout(getContext());
        ElectronicAddressAdapter adapter = new ElectronicAddressAdapter(getContext(), aAdresses);
        // Rows are taken directly from the adapter's getView with no recycled view, one for each
        // adapter position.
        for (int indx = 0, count = adapter.getCount(); indx < count; indx++) {
            table.addView(adapter.getView(indx, null, table));
        }

        aContainer.addView(table);
    }

    /**
     * Only non-empty address parts are added, in this order: country, district, city, street,
     * street extension, ZIP, post office box.
     */
    void addDetail(ViewGroup aContainer, LayoutInflater aInflater, PostalAddress aAddress) {
        if (!TextUtils.isEmpty(aAddress.Country))
            addDetail(aContainer, aInflater, R.string.textCountry, aAddress.Country);

        if (!TextUtils.isEmpty(aAddress.District))
            addDetail(aContainer, aInflater, R.string.textDistrict, aAddress.District);

        if (!TextUtils.isEmpty(aAddress.City))
            addDetail(aContainer, aInflater, R.string.textCity, aAddress.City);

        if (!TextUtils.isEmpty(aAddress.Street))
            addDetail(aContainer, aInflater, R.string.textStreet, aAddress.Street);

        if (!TextUtils.isEmpty(aAddress.StreetExt))
            addDetail(aContainer, aInflater, R.string.textStreetExt, aAddress.StreetExt);

        if (!TextUtils.isEmpty(aAddress.ZIP))
            addDetail(aContainer, aInflater, R.string.textZip, aAddress.ZIP);

        if (!TextUtils.isEmpty(aAddress.PostOfficeBox))
            addDetail(aContainer, aInflater, R.string.textPostalOfficeBox, aAddress.PostOfficeBox);
    }

    void addView(ViewGroup aContainer, int aStringResourceId) {
        TextView txt = new TextView(getContext());
        txt.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        txt.setText(getString(aStringResourceId));
        aContainer.addView(txt);
    }

    @Override
    protected void onDestroy() {
        // Cancels the container's pending load and the underlying loader when the controller is
        // destroyed.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
    }

   static AdminSalesModule getModule(AppContext aAppContext){
        return (AdminSalesModule)aAppContext.getModule(AdminSalesModule.class);
    }

    /**
     * Builds the start bundle with only the id set. Data stays null, so the first refresh loads
     * it.
     */
    static Bundle getWrapperBundle(Long aCustomerId) {
        Bundle b = new Bundle();

        State state = new State();
        state.CustomerId = aCustomerId;

        Controller.toBundle(state, b, CustomerDetailViewer.class);
        return b;
    }



    public static class State extends ControllerState {
        /**
         * Key for the customer id. The loaded detail is stored separately under DATA.
         */
        final static String CUSTOMER_ID_KEY = "CUSTOMER_ID";

        Long CustomerId;
        CustomerDetail Data;

        @Override
        public void fromBundle(Bundle bundle) {
            CustomerId = F.getLong(bundle, CUSTOMER_ID_KEY);

            Data = bundle.getParcelable("DATA");
        }

        @Override
        public void toBundle(Bundle bundle) {
            F.putLong(bundle, CUSTOMER_ID_KEY, CustomerId);
            bundle.putParcelable("DATA", Data);
        }
    }

}
