/*
 * Requests the language IDs available for the configured catalog. createMessage sends the client
 * config's KatNr as CatalogId, and processResult parses the reply into a list of integers. getData
 * returns that list, or null until processResult has run.
 */
package de.brilevia.method;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.ws.CatalogMethod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetAvailableLanguages extends CatalogMethod {
	private List<Integer> data;

	public MGetAvailableLanguages() {
		this.soapMethodName = "GetAvailableLanguages";
		this.soapNamespace = "WebServiceMethodsDvse.Login.GetAvailableLanguages.Method";
		this.soapMethodVersion = "1";
		this.sessionRequired = true;
	}

	public List<Integer> getData() {
		return data;
	}

	@Override
	public String createMessage() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("CatalogId", TeccatApp.getConfig().getClientConfig().getKatNr());

		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse response) throws Exception {
		this.data = MGetAvailableLanguages.fromJSON(response.getData());
	}

	/**
	 * Reads the LanguageIDs member of the top-level JSON object. If it is absent or JSON null, the
	 * result is an empty list; otherwise Gson converts the array into an ArrayList<Integer>. A
	 * root that is not an object makes getAsJsonObject throw.
	 */
	static List<Integer> fromJSON(String json) {
		JsonElement root = new JsonParser().parse(json).getAsJsonObject().get("LanguageIDs");

		ArrayList<Integer> res = new ArrayList<Integer>();
		if (root == null || root.isJsonNull())
			return res;

		return new GsonBuilder().create().fromJson(root, new TypeToken<ArrayList<Integer>>() {
		}.getType());

	}
}
