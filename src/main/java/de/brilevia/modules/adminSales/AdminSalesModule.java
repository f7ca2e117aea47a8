/*
 * Registers the admin sales feature with the app. It hands out loaders for the customer list and
 * for one customer's details, holds the currently selected customer id, and opens the admin sales
 * activity when the module starts. The screen and the detail viewer read and write that id by
 * looking the module up on the AppContext.
 */
package de.brilevia.modules.adminSales;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.adminSales.repository.CustomerDetailDataLoader;
import de.brilevia.modules.adminSales.repository.CustomerListDataLoader;
import de.brilevia.modules.adminSales.repository.data.CustomerDetail;
import de.brilevia.modules.adminSales.repository.data.CustomerListRequest;
import de.brilevia.modules.adminSales.repository.data.CustomerListResult;
import de.brilevia.modules.adminSales.ui.AdminSalesScreen;
import de.brilevia.repository.IDataLoader;

public class AdminSalesModule extends AppModule{

	/**
	 * Selected customer id shared with the screen. The screen sets it to null when the shown
	 * customer is removed.
	 */
	Long customerId;


	public AdminSalesModule(AppContext aContext) {
		super(aContext);
	}

	public IDataLoader<CustomerListRequest, CustomerListResult> getListDataLoader()
	{
		return new CustomerListDataLoader();
	}

	/**
	 * A new loader is built on every call and bound to the given id. Callers create a replacement
	 * loader when the id changes.
	 */
	public IDataLoader<Void, CustomerDetail> getDetailsDataLoader(Long aCustomerId)
	{
		return new CustomerDetailDataLoader(aCustomerId);
	}

    @Override
    protected void onStart(AppContext aAppContext, Context aContext, Object aArgument)
    {
        // The start argument is ignored. The activity's start bundle is built from the stored
        // customer id instead.
        AdminSalesScreen.AdminSalesActivity.start(aAppContext, aContext);
    }

    public Long getCustomerId(){
		return customerId;
	}

	public void setCustomerId(Long customerId){
		this.customerId = customerId;
	}


	public static AdminSalesModule getInstance(AppContext aContext){
		return (AdminSalesModule)aContext.getModule(AdminSalesModule.class);
	}
}
