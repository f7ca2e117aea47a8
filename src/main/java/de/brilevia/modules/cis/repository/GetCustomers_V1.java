/*
 * Paged customer search request. The constructor stores the query, query type and paging values,
 * setData writes them into the payload after the base fields, and fromJSON reads the response's
 * "Customers" list.
 */
package de.brilevia.modules.cis.repository;

import de.brilevia.modules.cis.repository.data.ws.Customer_V1;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

public class GetCustomers_V1 extends CisRequest<List<Customer_V1>>
{
    Integer queryTypeId;
    String query;
    int pageIndex;
    int pageSize;

    GetCustomers_V1()
    {
        super("TMConnect.CIS.Worker.V1.GetCustomers.GetCustomers_V1");
    }

    public GetCustomers_V1(Integer queryTypeId, String query, int pageIndex, int pageSize)
    {
        this();

        this.queryTypeId = queryTypeId;
        this.query = query;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public void setData(Map<String, Object> data)
    {
        super.setData(data);

        // Unlike CustomerId in GetCustomer_V1, a null query or query type is still passed to put
        // as a null value rather than skipped.
        data.put("SearchQuery", query);
        data.put("QueryTypeId", queryTypeId);
        data.put("PageSize", pageSize);
        // the service counts pages from 1
        data.put("PageId", pageIndex + 1);
    }

    @Override
    public List<Customer_V1> fromJSON(WebServiceV4Response response)
    {
        return response.getList("Customers", Customer_V1.class);
    }
}
