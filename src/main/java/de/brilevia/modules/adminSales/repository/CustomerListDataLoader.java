package de.brilevia.modules.adminSales.repository;

import android.os.Handler;

import de.brilevia.modules.adminSales.repository.data.Customer;
import de.brilevia.modules.adminSales.repository.data.CustomerListRequest;
import de.brilevia.modules.adminSales.repository.data.CustomerListResult;
import de.brilevia.modules.adminSales.repository.ws.MGetCustomers;
import de.brilevia.modules.adminSales.repository.ws.data.GetCustomersOut_V1;
import de.brilevia.modules.common.repository.data.PostalAddress;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.ArrayList;

/**
 * Loads one page of customers through MGetCustomers; the request's Source (0 text, 1 barcode) is
 * sent as QueryType.
 */
public class CustomerListDataLoader extends AsyncDataLoader<CustomerListRequest, CustomerListResult> {

	@Override
	protected CustomerListResult run(Handler handler, CustomerListRequest request) throws Exception {
		GetCustomersOut_V1 out = WebServiceV4.getInstance().getResponseData(new MGetCustomers(request.Query, request.Source, request.PageIndex, request.PageSize));

		CustomerListResult result = new CustomerListResult();
		// The list is appended to when further pages arrive, so it must be a list of our own.
		result.Customers = new ArrayList<Customer>();

		if (out != null) {
			if (out.Customers != null) {
				for (Customer customer : out.Customers) {
					// Every row shows the invoice address.
					if (customer.InvoiceAddress == null)
						customer.InvoiceAddress = new PostalAddress();
					result.Customers.add(customer);
				}
			}
			result.PageCount = out.PageCount;
		}

		return result;
	}
}
