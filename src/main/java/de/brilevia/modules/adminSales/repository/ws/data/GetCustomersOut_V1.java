package de.brilevia.modules.adminSales.repository.ws.data;

import de.brilevia.modules.adminSales.repository.data.Customer;

import java.util.List;

/**
 * Reply of GetCustomers_V1: one page of customers, the number of pages and of all hits.
 */
public class GetCustomersOut_V1 {

	public List<Customer> Customers;
	public int PageCount;
	public int MaxCount;
}
