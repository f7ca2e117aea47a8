/*
 * Fetches the child nodes of a parts tree node for a vehicle KTypNr. createMessage combines the
 * ktypNr and pNode set by the constructor or setters with user, client and tree settings from the
 * app config and with the request's catalog type. processResult wraps the raw response in a
 * WebServiceV4Response and reads its Items list, which getData then returns.
 */
package de.brilevia.method;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.ws.CatalogMethod;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetTreeNode extends CatalogMethod {
	private Integer ktypNr;
	private Integer pNode;

	private List<TreeNode_V2> data;

	public MGetTreeNode() {
		this.soapMethodName = "GetNode";
		this.soapNamespace = "WebServiceMethodsDvse.Parts.GetNode.Method";
		this.soapMethodVersion = "2";
		this.sessionRequired = true;
	}

	public MGetTreeNode(Integer ktypNr, Integer pNode) {
		this();

		this.ktypNr = ktypNr;
		this.pNode = pNode;
	}

	@Override
	public String createMessage() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// KTypNr is always sent, even when it is null. PNode is optional, so a null pNode leaves
		// it out.
		params.put("KTypNr", ktypNr);
		if (pNode != null)
			params.put("PNode", pNode);
		params.put("FltNr", TeccatApp.getConfig().getUserConfig().getFltNr());
		// The tree ID depends on the catalog type, and getTrees() is dereferenced directly, so the
		// trees must already be in the config.
		params.put("TreeId", TeccatApp.getConfig().getTrees().getTreeId(getCatalogType()));
		params.put("KatNr", TeccatApp.getConfig().getClientConfig().getKatNr());
		params.put("SprNr", TeccatApp.getConfig().getSprNr());
		params.put("BinLkz", TeccatApp.getConfig().getUserConfig().getBinLkz());

		String showTreeGrp = TeccatApp.getConfig().getUserConfig().getShowTreeGrp();
		if (!TextUtils.isEmpty(showTreeGrp))
			params.put("ShowTreeGrp", showTreeGrp);

		params.put("TypArt", getCatalogType().getId());

		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse response) throws JsonParseException {
		// Copying Code, Data and Message lets the generic getList parser of WebServiceV4Response
		// be reused. The (String) null cast selects the overload whose third parameter is a
		// String.
		WebServiceV4Response rawRes = new WebServiceV4Response();
		rawRes.Code = response.getCode();
		rawRes.Data = response.getData();
		rawRes.Message = response.getMessage();

		this.data = rawRes.getList("Items", TreeNode_V2.class, (String) null);
	}

	public void setKtypNr(Integer ktypNr) {
		this.ktypNr = ktypNr;
	}

	public void setpNode(Integer pNode) {
		this.pNode = pNode;
	}

	public List<TreeNode_V2> getData() {
		return data;
	}

}
