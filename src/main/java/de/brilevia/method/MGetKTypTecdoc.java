/*
 * Builds a GetKTypTecdoc call for one KTypNr and stores the KTyp list from the Items member of the
 * response in Response. The catalog type chooses the namespace and version. The two-argument
 * constructor chains to the one-argument one, then copies SprNr, PFltNrKHer and BinLkz from the
 * app config.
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

public class MGetKTypTecdoc extends CatalogMethod {
	public Integer KTypNr;
	public Integer SprNr;
	public String PFltNrKHer;
	public String BinLkz;

	public List<KTyp> Response;

	public MGetKTypTecdoc(ECatalogType catalog, Integer ktypNr) {
		this(catalog);

		this.KTypNr = ktypNr;
		this.SprNr = TeccatApp.getConfig().getSprNr();
		this.PFltNrKHer = TeccatApp.getConfig().getUserConfig().getPFltNrKHer();
		this.BinLkz = TeccatApp.getConfig().getUserConfig().getBinLkz();
	}

	public MGetKTypTecdoc(ECatalogType catalog) {
		this.soapMethodName = "GetKTypTecdoc";
		// Motorcycle uses the Bikes namespace at version 1; all other catalogs, and null, use Cars
		// at version 2.
		if (catalog == ECatalogType.Motorcycle) {
			this.soapNamespace = "WebServiceMethodsDvse.Bikes.GetKTypTecdoc.Method";
			this.soapMethodVersion = "1";
		} else {
			this.soapNamespace = "WebServiceMethodsDvse.Cars.GetKTypTecdoc.Method";
			this.soapMethodVersion = "2";
		}

		this.sessionRequired = true;
	}

	@Override
	public String createMessage() {
		// Null fields are omitted, and PFltNrKHer is also omitted when empty. With the
		// one-argument constructor every field stays null unless it is set directly, so the map
		// can end up empty.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (this.SprNr != null)
			params.put("SprNr", this.SprNr);
		if (KTypNr != null)
			params.put("KTypNr", KTypNr);
		if (!TextUtils.isEmpty(this.PFltNrKHer))
			params.put("PFltNrKHer", this.PFltNrKHer);
		if (this.BinLkz != null)
			params.put("BinLkz", this.BinLkz);

		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse response) {
		this.Response = KTyp.fromJSONList(response.getData(), "Items");
	}
}
