package de.brilevia.modules.adminSales.repository.ws;

import de.brilevia.modules.adminSales.repository.data.CustomerDetail;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The details of one customer. The function name is not in the first commit; it follows
 * MGetCustomers: WebServiceMethodsDvse.Crm.Customers.GetCustomer.Method.GetCustomer_V1, data
 * {CustomerId}, reply {"Customer": CustomerDetail}.
 */
public class MGetCustomer extends WebServiceV4Request<CustomerDetail> {

    Long customerId;

    public MGetCustomer(Long aCustomerId) {
        super("WebServiceMethodsDvse.Crm.Customers.GetCustomer.Method.GetCustomer_V1");

        customerId = aCustomerId;
    }

    @Override
    public Map<String, Object> getData() {
        LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("CustomerId", customerId);
        return data;
    }

    @Override
    public CustomerDetail fromJSON(WebServiceV4Response aResponse) {
        return aResponse.getItem("Customer", CustomerDetail.class);
    }
}
