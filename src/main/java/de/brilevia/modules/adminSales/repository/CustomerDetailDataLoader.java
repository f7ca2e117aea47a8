package de.brilevia.modules.adminSales.repository;

import android.os.Handler;

import de.brilevia.modules.adminSales.repository.data.CustomerDetail;
import de.brilevia.modules.adminSales.repository.ws.MGetCustomer;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

/**
 * Loads the details of the customer it was made for; without a customer id there are none (null).
 */
public class CustomerDetailDataLoader extends AsyncDataLoader<Void, CustomerDetail> {

	Long customerId;

	public CustomerDetailDataLoader(Long aCustomerId) {
		customerId = aCustomerId;
	}

	@Override
	protected CustomerDetail run(Handler handler, Void input) throws Exception {
		if (customerId == null)
			return null;

		return WebServiceV4.getInstance().getResponseData(new MGetCustomer(customerId));
	}
}
