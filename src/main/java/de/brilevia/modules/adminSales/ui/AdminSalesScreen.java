/*
 * Screen that shows a customer list beside the selected customer's details, both inflated into one
 * layout and run as child controllers. Picking a customer stores its id in AdminSalesModule and
 * calls performStartup; removing the shown customer clears the id the same way. The activity's
 * start bundle is built from that stored id. The list raises barcode scan requests, which are
 * forwarded to a callback the nested activity installs; the scanned text returns through
 * onActivityResult to setBarcodeQuery. Refresh, state saving and destroy are passed on to both
 * children.
 */
package de.brilevia.modules.adminSales.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.ViewGroup;

import com.journeyapps.barcodescanner.CaptureActivity;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.modules.adminSales.AdminSalesModule;
import de.brilevia.modules.adminSales.repository.data.Customer;
import de.brilevia.modules.adminSales.repository.data.CustomerDetail;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.ui.view.generic.StatelessController;

public class AdminSalesScreen extends StatelessController{

    CustomerDetailViewer detailViewer;
    CustomerList customerList;

    /**
     * Installed by the hosting activity. If it is left null, scan requests from the list are
     * dropped.
     */
    F.Action<Void> onBarcodeScannerRequest;


    public AdminSalesScreen(AppContext aAppContext, ViewGroup aContainer, Bundle savedInstanceState) {
        super(aAppContext, aContainer);

        init(savedInstanceState);
    }


    /**
     * The layout must be inflated before the children are created, because they look up their
     * containers by id in it. Both children receive the same saved state bundle.
     */
    void init(Bundle savedInstanceState){
        LayoutInflater.from(getContext()).inflate(R.layout.admin_sales, container, true);

        detailViewer = new CustomerDetailViewer(appContext, (ViewGroup)container.findViewById(R.id.detailContainer), savedInstanceState);
        customerList = new CustomerList(appContext, (ViewGroup)container.findViewById(R.id.listContainer), savedInstanceState);

        initEventListeners();
    }


    void initEventListeners(){
        // Returning true tells the detail viewer the removal was handled, so it does not clear and
        // reload its own view.
        detailViewer.setOnCustomerRemoved(new F.Function<CustomerDetail, Boolean>() {
            @Override
            public Boolean perform(CustomerDetail aArgument) {
                getModule(appContext).setCustomerId(null);
                appContext.performStartup(getContext(), true);
                return true;
            }
        });

        customerList.setOnCustomerSelected(new F.Action<Customer>() {
            @Override
            public void perform(Customer customer)
            {
                // Customer.Id is converted with F.toLong before being stored as the module's
                // selection.
                getModule(appContext).setCustomerId(F.toLong(customer.Id));
                appContext.performStartup(getContext(), true);
            }
        });


        customerList.setOnBarcodeScannerRequest(new F.Action<Void>() {
            @Override
            public void perform(Void argument) {
                if(onBarcodeScannerRequest != null){
                    onBarcodeScannerRequest.perform(argument);
                }
            }
        });
    }

    public void setBarcodeQuery(String aQuery) {
        customerList.setBarcodeQuery(aQuery);
    }


    @Override
    public void refresh()
    {
        detailViewer.refresh();
        customerList.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Each child writes its own state into the shared bundle, and that bundle is later handed
        // back to both constructors.
        Controller.toBundle(detailViewer, savedInstanceState);
        Controller.toBundle(customerList, savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        Controller.destroy(detailViewer);
        Controller.destroy(customerList);
    }

    /**
     * Merges the detail viewer's bundle, which carries the module's current customer id, with the
     * list's bundle for the given position. The result is the single bundle both children read at
     * creation.
     */
    static Bundle getWrapperBundle(AppContext aAppContext, int customerListPosition){
        Bundle b = new Bundle();

        b.putAll(CustomerDetailViewer.getWrapperBundle(getModule(aAppContext).getCustomerId()));
        b.putAll(CustomerList.getWrapperBundle(customerListPosition));

        return b;
    }


    static AdminSalesModule getModule(AppContext aAppContext){
        return (AdminSalesModule)aAppContext.getModule(AdminSalesModule.class);
    }


    @NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Admin)
    public static class AdminSalesActivity extends ControllerActivity<AdminSalesScreen>
    {
        @Override
        protected AdminSalesScreen createController(AppContext aAppContext, ViewGroup aContainer, Bundle savedInstanceState) {
            AdminSalesScreen ui = new AdminSalesScreen(aAppContext, aContainer, getBundle(savedInstanceState, getIntent()));

            // Opens the zxing CaptureActivity with the SCAN action. The result comes back to
            // onActivityResult under BARCODE_REQUEST.
            ui.onBarcodeScannerRequest = new F.Action<Void>() {
                @Override
                public void perform(Void argument) {

                    Intent intent = new Intent(AdminSalesActivity.this, CaptureActivity.class);
                    intent.setAction("com.google.zxing.client.android.SCAN");

                    startActivityForResult(intent, BARCODE_REQUEST);
                }
            };

            return ui;
        }



        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a successful result for this request code is applied, and only while a
            // controller exists; the SCAN_RESULT extra becomes the list's query. super is still
            // called for every result.
            if (requestCode == BARCODE_REQUEST && resultCode == RESULT_OK) {
                if(controller != null){
                    controller.setBarcodeQuery(data.getStringExtra("SCAN_RESULT"));
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        public static void start(AppContext aAppContext, Context aContext)
        {
            // Starts at list position 0 with the module's current customer id, titled with the
            // special admin text.
            show(aContext, AdminSalesActivity.class, AdminSalesScreen.getWrapperBundle(aAppContext, 0), aContext.getString(R.string.textSpecialAdmin));
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Returning false keeps the options menu from being shown.
            return false;
        }
    }
}
