/*
 * Builds a GetKTypRef call and collects the KTyp list found under the Items member of the
 * response. The catalog type picks the namespace and version, and the three-argument constructor
 * fills the request fields from the shared app config. createMessage sends only the fields that
 * are set, and processResult stores the parsed list in Response.
 */
package de.brilevia.method;

import android.text.TextUtils;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.KTyp;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetKTypRef extends CatalogMethod {
	public String RegNr;
	public Integer SprNr;
	public String RefId;
	public String BinLkz;
	public String PFltNrKHer;

	public List<KTyp> Response;

	public MGetKTypRef(ECatalogType catalogType, String regNr, String refId) {
		// Delegating first sets the method name, namespace and version; only then are the request
		// fields filled.
		this(catalogType);

		this.RegNr = regNr;
		this.SprNr = TeccatApp.getConfig().getSprNr();
		this.BinLkz = TeccatApp.getConfig().getUserConfig().getBinLkz();
		this.PFltNrKHer = TeccatApp.getConfig().getUserConfig().getPFltNrKHer();
		this.RefId = refId;

		// An empty RefId becomes null, so createMessage leaves RefId out instead of sending an
		// empty string.
		if (TextUtils.isEmpty(this.RefId))
			this.RefId = null;
	}

	public MGetKTypRef(ECatalogType catalog) {
		this.soapMethodName = "GetKTypRef";
		// Only Motorcycle selects the Bikes namespace at version 1. Every other value, null
		// included, gets the Cars namespace at version 2.
		if (catalog == ECatalogType.Motorcycle) {
			this.soapNamespace = "WebServiceMethodsDvse.Bikes.GetKTypRef.Method";
			this.soapMethodVersion = "1";
		} else {
			this.soapNamespace = "WebServiceMethodsDvse.Cars.GetKTypRef.Method";
			this.soapMethodVersion = "2";
		}
		this.sessionRequired = true;
	}

	@Override
	public String createMessage() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (this.SprNr != null)
			params.put("SprNr", this.SprNr);
		if (this.RefId != null)
			params.put("RefId", this.RefId);
		if (this.RegNr != null)
			params.put("RegNr", this.RegNr);
		if (this.BinLkz != null)
			params.put("BinLkz", this.BinLkz);
		// PFltNrKHer is left out when it is empty as well as when it is null, while the other
		// optional fields are checked only for null.
		if (!TextUtils.isEmpty(this.PFltNrKHer))
			params.put("PFltNrKHer", this.PFltNrKHer);

		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse response) {
		this.Response = KTyp.fromJSONList(response.getData(), "Items");
	}
}
