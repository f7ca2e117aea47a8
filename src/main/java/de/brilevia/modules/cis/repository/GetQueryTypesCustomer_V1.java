package de.brilevia.modules.cis.repository;

import de.brilevia.modules.cis.repository.data.ws.QueryType_V1;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;

/**
 * The query types a customer search can use (e.g. by name or by customer number). The function
 * name is not in the first commit; it follows GetCustomers_V1 and GetCustomer_V1.
 */
public class GetQueryTypesCustomer_V1 extends CisRequest<List<QueryType_V1>>
{
    public GetQueryTypesCustomer_V1()
    {
        super("TMConnect.CIS.Worker.V1.GetQueryTypesCustomer.GetQueryTypesCustomer_V1");
    }

    @Override
    public List<QueryType_V1> fromJSON(WebServiceV4Response response)
    {
        return response.getList("QueryTypes", QueryType_V1.class);
    }
}
