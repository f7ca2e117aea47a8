/*
 * Builds the paged customer search request for the remote web service method and reads the single
 * result item back as GetCustomersOut_V1. The public constructor chains to the protected one, so
 * the method name and paging are set before the query fields.
 */
package de.brilevia.modules.adminSales.repository.ws;

import de.brilevia.core.F;
import de.brilevia.method.PagedWebServiceV4Request;
import de.brilevia.modules.adminSales.repository.ws.data.GetCustomersOut_V1;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.Map;

public class MGetCustomers  extends PagedWebServiceV4Request<GetCustomersOut_V1> {

    String query;
    Integer queryType;



    /**
     * Fixes the service method name. Only paging is passed to the base request here.
     */
    protected MGetCustomers(Integer aPageIndex, Integer aPageSize) {
        super("WebServiceMethodsDvse.Crm.Customers.GetCustomers.Method.GetCustomers_V1", aPageIndex, aPageSize);
    }

    public MGetCustomers(String aQuery, Integer aQueryType,  Integer aPageIndex, Integer aPageSize) {
        this(aPageIndex, aPageSize);

        query = aQuery;
        queryType = aQueryType;
    }


    @Override
    public Map<String, Object> getData() {
        // A LinkedHashMap keeps the parameters in insertion order: Query, QueryType, PageIndex,
        // PageSize. Each value goes through F.putIfValueNotNull.
        LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();

        F.putIfValueNotNull(data, "Query", query);
        F.putIfValueNotNull(data, "QueryType", queryType);

        F.putIfValueNotNull(data, "PageIndex", PageIndex);
        F.putIfValueNotNull(data, "PageSize", PageSize);

        return data;
    }

    @Override
    public GetCustomersOut_V1 fromJSON(WebServiceV4Response aResponse) {
        return aResponse.getItem(GetCustomersOut_V1.class);
    }
}
