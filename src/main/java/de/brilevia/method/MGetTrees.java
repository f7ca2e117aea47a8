/*
 * Loads the catalog's tree definitions for the user's FltNr. createMessage sends only FltNr, and
 * processResult parses the response data with Trees.fromJson. getData returns that result, or null
 * before a response has been processed.
 */
package de.brilevia.method;

import com.google.gson.JsonSyntaxException;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.Trees;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public class MGetTrees extends CatalogMethod {
	private Trees data;

	public MGetTrees() {
		this.soapMethodName = "GetTrees";
		this.soapNamespace = "WebServiceMethodsDvse.Parts.GetTrees.Method";
		this.soapMethodVersion = "1";
		this.sessionRequired = true;
	}

	@Override
	public String createMessage() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();

		params.put("FltNr", TeccatApp.getConfig().getUserConfig().getFltNr());

		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse response) throws JsonSyntaxException {
		// Only keeps the result on this object; unlike MGetUser, it does not write anything into
		// the app config.
		this.data = Trees.fromJson(response.getData());
	}

	public Trees getData() {
		return data;
	}

}
