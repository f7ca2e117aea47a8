/*
 * Request for one customer's details. setData adds the customer id to the payload after the base
 * fields, and fromJSON reads the response's "Customer" item as CustomerDetails_V1.
 */
package de.brilevia.modules.cis.repository;

import de.brilevia.modules.cis.repository.data.ws.CustomerDetails_V1;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Map;

public class GetCustomer_V1 extends CisRequest<CustomerDetails_V1>
{
    String customerId;

    GetCustomer_V1()
    {
        super("TMConnect.CIS.Worker.V1.GetCustomer.GetCustomer_V1");
    }

    public GetCustomer_V1(String customerId)
    {
        this();
        this.customerId = customerId;
    }

    @Override
    public void setData(Map<String, Object> data)
    {
        super.setData(data);

        // A null id leaves the CustomerId key out of the payload entirely.
        if ( customerId != null )
        {
            data.put("CustomerId", customerId);
        }
    }

    @Override
    public CustomerDetails_V1 fromJSON(WebServiceV4Response response)
    {
        return response.getItem("Customer", CustomerDetails_V1.class);
    }

}
