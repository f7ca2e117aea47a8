/*
 * Loads the current user's info for the configured SprNr. processResult parses the response data
 * into a UserInfo, keeps it for getData and also stores it in the shared app config through
 * setUser. Processing a response therefore changes global state.
 */
package de.brilevia.method;

import com.google.gson.JsonSyntaxException;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.UserInfo;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public class MGetUser extends CatalogMethod {
	private UserInfo data;

	public MGetUser() {
		this.soapMethodName = "GetUser";
		this.soapNamespace = "WebServiceMethodsDvse.Login.GetUser.Method";
		this.soapMethodVersion = "2";
		this.sessionRequired = true;
	}

	@Override
	public String createMessage() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("SprNr", TeccatApp.getConfig().getSprNr());

		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse response) throws JsonSyntaxException {
		this.data = UserInfo.fromJson(response.getData());
		// Runs after the field is assigned, so the config receives the same object that getData
		// returns.
		TeccatApp.getConfig().setUser(this.data);
	}

	public UserInfo getData() {
		return data;
	}
}
