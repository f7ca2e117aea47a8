package catalogservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import catalogservice.CatalogService.Call;
import catalogservice.CatalogService.Fault;

/**
 * Customers: the customer information system (CIS, asked with the CIS extern system's id) and the sales
 * representative's customer list.
 */
final class CustomerFunctions extends Functions
{
	static final String CIS = "TMConnect.CIS.Worker.V1.";

	CustomerFunctions(CatalogService s)
	{
		super(s);
	}

	void register()
	{
		s.add(CIS + "GetQueryTypesCustomer.GetQueryTypesCustomer_V1", CatalogService.Shape.V4, session(call -> obj("QueryTypes",
				each(cis(call, table("customers", "QueryTypes")), q -> pick(q, "Id", "Description")))));
		s.add(CIS + "GetCustomers.GetCustomers_V1", CatalogService.Shape.V4, session(call -> {
			// the query type names the field searched; no type searches name, number and city
			String field = str(find("customers", "QueryTypes", "Id", call.string("QueryTypeId")), "Field");
			List<JsonObject> found = search(cis(call, customers(call)), call.string("SearchQuery"), field);
			return obj("Customers PageCount MaxCount", each(page(found, integer(call, "PageId"), integer(call, "PageSize")),
					c -> obj("Id CompanyName Addresses", c.get("Id"), c.get("CompanyName"), Collections.singletonList(address(c)))),
					pageCount(found.size(), integer(call, "PageSize")), found.size());
		}));
		s.add(CIS + "GetCustomer.GetCustomer_V1", CatalogService.Shape.V4, session(call -> obj("Customer",
				each(cis(call, where("customers", "Customers", "Id", call.string("CustomerId"))), c -> {
					JsonArray acc = c.getAsJsonArray("Account");
					boolean exhausted = acc.get(0).getAsDouble() > 0 && acc.get(1).getAsDouble() >= acc.get(0).getAsDouble();
					return obj("Id CompanyName ElectronicAddresses Addresses Account ForeignCustomer", c.get("Id"), c.get("CompanyName"), electronic(c, true),
							Collections.singletonList(address(c)), obj("CurrencyCode CreditLimit UsedCreditLimit BalanceDue Information", "EUR",
							acc.get(0).getAsBigDecimal(), acc.get(1).getAsBigDecimal(), acc.get(2).getAsBigDecimal(),
							exhausted ? "Kreditlimit ausgeschöpft" : c.get("Information")), !"D".equals(str(c, "Country")));
				}).stream().findFirst().orElse(null))));
		v4("Crm.Customers.GetCustomers_V1", call -> {
			// query type 0: text in name, number or city; 1: a scanned customer number (this list pages from 0)
			List<JsonObject> found = search(rep(call, customers(call)), call.string("Query"), integer(call, "QueryType", 0) == 1 ? "Id" : null);
			if (integer(call, "QueryType", 0) == 1)
				found.removeIf(c -> !str(c, "Id").equals(call.string("Query").trim()));
			return obj("Customers PageCount MaxCount", each(page(found, integer(call, "PageIndex", 0) + 1, integer(call, "PageSize")),
					c -> obj("Id CompanyName Rating InvoiceAddress", c.get("Id"), c.get("CompanyName"), c.get("Rating"), invoiceAddress(c))),
					pageCount(found.size(), integer(call, "PageSize")), found.size());
		});
		v4("Crm.Customers.GetCustomer_V1", call -> obj("Customer", each(rep(call, where("customers", "Customers", "Id", call.string("CustomerId"))),
				c -> obj("Id CompanyName Information CustomerGroup CooperationGroup Rating Contacts ElectronicAddresses InvoiceAddress", c.get("Id"),
						c.get("CompanyName"), c.get("Information"), c.get("Group"), c.get("Cooperation"), c.get("Rating"),
						rows(arr(c, "Contacts"), p -> obj("FirstName LastName JobDescription ElectronicAddress", p.get(0), p.get(1), p.get(2),
								Collections.singletonList(obj("Description Value", "Telefon", p.get(3))))), electronic(c, false),
						invoiceAddress(c))).stream().findFirst().orElse(null)));
	}

	/** The trader's customers. */
	List<JsonObject> customers(Call call)
	{
		return where("customers", "Customers", "TraderId", str(call.session.user, "TraderId"));
	}

	/** The customers, if the CIS system asked for is one of the user's (or of the chosen debtor's). */
	static List<JsonObject> cis(Call call, List<JsonObject> customers) throws Fault
	{
		for (JsonObject sys : list(call.session.user.getAsJsonArray("ExternSystems")))
			if ("CIS".equals(str(sys, "Type")) && str(sys, "SystemID").equals(call.string("ExternalSystemID"))
					&& (!sys.has("Debtors") || contains(sys.get("Debtors"), call.session.debtorId)))
				return customers;
		throw new Fault(-995001, "Kein Zugriff auf das Kundeninformationssystem " + call.string("ExternalSystemID"));
	}

	/** The sales representative's own customers (by the session's customer number). */
	static List<JsonObject> rep(Call call, List<JsonObject> customers)
	{
		List<JsonObject> result = new ArrayList<>(customers);
		result.removeIf(c -> !str(c, "SalesRep").equals(str(call.session.user, "CustomerNo")));
		return result;
	}

	/** The customers whose field (or, without one, name, number and city) contains the query. */
	static List<JsonObject> search(List<JsonObject> customers, String query, String field)
	{
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : customers)
			if (String.valueOf(field != null ? str(c, field) : str(c, "CompanyName") + " " + str(c, "Id") + " " + str(c, "City")).toLowerCase()
					.contains(query == null ? "" : query.trim().toLowerCase()))
				found.add(c);
		return found;
	}

	static JsonObject invoiceAddress(JsonObject c)
	{
		return pick(c, "Street", "StreetExt", "ZIP", "City", "District", "Country", "PostOfficeBox");
	}

	static JsonObject address(JsonObject c)
	{
		JsonObject a = pick(c, "Street", "PostOfficeBox", "ZIP", "City", "District", "Country");
		a.addProperty("Description", "Rechnungsanschrift");
		return a;
	}

	/** Phone (type 1) and e-mail (type 3) as electronic addresses. */
	static JsonArray electronic(JsonObject c, boolean typed)
	{
		JsonArray a = new JsonArray();
		for (String[] k : new String[][] { { "Phone", "Telefon", "1" }, { "EMail", "E-Mail", "3" } })
			if (has(c, k[0]))
				a.add(typed ? obj("Type Description Value", Integer.valueOf(k[2]), k[1], c.get(k[0])) : obj("Description Value", k[1], c.get(k[0])));
		return a;
	}
}
