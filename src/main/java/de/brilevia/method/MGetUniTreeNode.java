/*
 * Fetches child nodes of the universal parts tree. pNode, given by the constructor or setpNode,
 * selects the parent and is omitted when null. The remaining parameters come from the app config,
 * and processResult parses the Items list of the reply into TreeNode objects for getData.
 */
package de.brilevia.method;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import de.brilevia.app.TeccatApp;
import de.brilevia.data.ws.WebResponse;
import de.brilevia.object.TreeNode;
import de.brilevia.ws.CatalogMethod;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetUniTreeNode extends CatalogMethod {
	private Integer pNode;

	private List<TreeNode> data;

	public MGetUniTreeNode() {
		this.soapMethodName = "GetNode";
		this.soapNamespace = "WebServiceMethodsDvse.UniParts.GetNode.Method";
		this.soapMethodVersion = "1";
		this.sessionRequired = true;
	}

	public MGetUniTreeNode(Integer pNode) {
		this();
		this.pNode = pNode;
	}

	@Override
	public String createMessage() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (pNode != null)
			params.put("PNode", pNode);
		params.put("FltNr", TeccatApp.getConfig().getUserConfig().getFltNr());
		// getTrees() is dereferenced without a check here, so the trees must be in the config
		// before this runs. The tree ID sent is always UNITREEID.
		params.put("TreeId", TeccatApp.getConfig().getTrees().UNITREEID);
		params.put("KatNr", TeccatApp.getConfig().getClientConfig().getKatNr());
		params.put("SprNr", TeccatApp.getConfig().getSprNr());
		params.put("BinLkz", TeccatApp.getConfig().getUserConfig().getBinLkz());

		String showTreeGrp = TeccatApp.getConfig().getUserConfig().getShowTreeGrp();
		// ShowTreeGrp is sent only when it is non-empty.
		if (!TextUtils.isEmpty(showTreeGrp))
			params.put("ShowTreeGrp", showTreeGrp);

		return getRequestMessage(params);
	}

	@Override
	public void processResult(WebResponse response) throws JsonParseException {
		this.data = TreeNode.fromJSONList(response.getData(), "Items");
	}

	public void setpNode(Integer pNode) {
		this.pNode = pNode;
	}

	public List<TreeNode> getData() {
		return data;
	}
}
