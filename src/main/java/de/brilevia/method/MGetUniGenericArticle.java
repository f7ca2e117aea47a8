/*
 * Requests the generic article list under one universal tree node. nodeId is set only through
 * setNodeId, so it must be set before createMessage runs, or NodeId is sent as null. The reply is
 * unwrapped by GenericArticle.fromJsonWrapped and exposed through getData.
 */
package de.brilevia.method;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.GenericArticle;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetUniGenericArticle extends CatalogMethod {
	private Integer nodeId;

	private List<GenericArticle> data;

	public MGetUniGenericArticle() {
		this.soapMethodName = "GetGenArtList";
		this.soapNamespace = "WebServiceMethodsDvse.UniParts.GetGenArtList.Method";
		this.soapMethodVersion = "1";
		this.sessionRequired = true;
	}

	@Override
	public String createMessage() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("NodeId", nodeId);
		params.put("SprNr", TeccatApp.getConfig().getSprNr());
		params.put("KatTyp", TeccatApp.getConfig().getUserConfig().getKatTyp());
		params.put("FltNr", TeccatApp.getConfig().getUserConfig().getFltNr());
		// TreeId is sent only when the trees are loaded in the config. It is then the fixed
		// UNITREEID rather than a catalog-dependent ID.
		if (TeccatApp.getConfig().getTrees() != null) {
			params.put("TreeId", TeccatApp.getConfig().getTrees().UNITREEID);
		}
		// HKatNr is skipped when it is null or empty.
		if (!TextUtils.isEmpty(TeccatApp.getConfig().getUserConfig().getHKatNr())) {
			params.put("HKatNr", TeccatApp.getConfig().getUserConfig().getHKatNr());
		}
		params.put("BinLkz", TeccatApp.getConfig().getUserConfig().getBinLkz());

		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse response) throws JsonParseException {
		this.data = GenericArticle.fromJsonWrapped(response.getData());
	}

	public void setNodeId(Integer nodeId) {
		this.nodeId = nodeId;
	}

	public List<GenericArticle> getData() {
		return data;
	}

}
