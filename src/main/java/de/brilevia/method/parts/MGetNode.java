/*
 * Builds a V4 request for the child nodes under the parent node PNode of the fast-click tree
 * chosen for a catalog type and vehicle type. Configuration values are captured in the
 * constructor, getData writes them in a fixed order, and fromJSON reads the "Items" list as
 * TreeNode_V2 objects.
 */
package de.brilevia.method.parts;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetNode extends WebServiceV4Request<List<TreeNode_V2>>{
	public int TreeId;
	public int KTypNr;
	public int PNode;
	public int TypArt;
	public int SprNr;
	public int FltNr;
	public int KatNr;
	public long BinLkz;
	public int ShowTreeGrp;

	public MGetNode() {
		super("WebServiceMethodsDvse.Parts.GetNode.Method.GetNode_V2");
	}

	public MGetNode(int kTypNr, int pNode, int type, ECatalogType catalogType) {
		this();
		// The tree id depends on catalogType, and 0 is used when the converted value is null.
		this.TreeId = F.defaultIfNull( F.toInteger( getConfig().getUserConfig().getFastClickTreeID(catalogType)), 0);
		this.KTypNr = kTypNr;
		this.PNode = pNode;
		// TypArt comes from the raw type argument, not from catalogType.getId(), so the two
		// arguments are independent.
		this.TypArt = type;
		this.SprNr = getConfig().getSprNr();
		this.FltNr = F.defaultIfNull( F.toInteger(getConfig().getUserConfig().getFltNr()), 0);
		this.KatNr = F.defaultIfNull( F.toInteger(getConfig().getUserConfig().getHKatNr()), 0);
		this.BinLkz = F.defaultIfNull( F.toLong(getConfig().getUserConfig().getBinLkz()), 0L );
		// ShowTreeGrp is always 0 for requests built by this constructor.
		this.ShowTreeGrp = 0;
	}

	@Override
	public Map<String, Object> getData() {
		Map<String, Object> data = new LinkedHashMap<>();
		
		data.put("SprNr", SprNr);
		data.put("PNode", PNode);
		data.put("KTypNr", KTypNr);
		data.put("FltNr", FltNr);
		data.put("TreeId", TreeId);
		data.put("KatNr", KatNr);
		data.put("ShowTreeGrp", ShowTreeGrp);
		data.put("BinLkz", BinLkz);
		data.put("TypArt", TypArt);
		return data;
	}

	@Override
	public List<TreeNode_V2> fromJSON(WebServiceV4Response response) {
		return response.getList("Items", TreeNode_V2.class);
	}
}
