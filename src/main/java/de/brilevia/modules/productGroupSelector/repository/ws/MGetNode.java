/*
 * Builds the request for one level of a catalog tree and turns the reply into a list of tree
 * nodes. The protected constructor picks the remote method name from the catalog type, and the
 * public constructor then stores the query values. getData merges those values with language, user
 * and client settings from the config, and fromJSON reads the "Items" list from the response.
 */
package de.brilevia.modules.productGroupSelector.repository.ws;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.CatalogWebServiceV4Request;
import de.brilevia.modules.productGroupSelector.repository.ws.data.TreeNode_V2;
import de.brilevia.ws.WebServiceV4Response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MGetNode extends CatalogWebServiceV4Request<List<TreeNode_V2>> {
    ECatalogType catalogType;
    Integer ktypNr;
    Integer pNode;
    Integer treeId;

    protected MGetNode(ECatalogType catalogType) {
        super(catalogType, "WebServiceMethodsDvse.Parts.GetNode.Method.GetNode_V2");

        // Universal catalogs call their own method name, and every other catalog type keeps the
        // name passed to super.
        if (catalogType == ECatalogType.Universal)
            methodName = "WebServiceMethodsDvse.UniParts.GetNode.Method.GetNode_V2";
    }

    public MGetNode(ECatalogType catalogType, Integer ktypNr, Integer pNode, Integer treeId) {
        this(catalogType);
        this.catalogType = catalogType;
        this.ktypNr = ktypNr;
        this.pNode = pNode;
        this.treeId = treeId;
    }

    @Override
    public Map<String, Object> getData() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("SprNr", getConfig().getSprNr());
        // PNode and ShowTreeGrp go through the conditional put helper, while KTypNr and TreeId are
        // put even when they are null.
        F.putIfValueNotNullOrEmpty(data, "PNode", pNode);
        data.put("KTypNr", ktypNr);
        data.put("FltNr", getConfig().getUserConfig().getFltNr());
        data.put("TreeId", treeId);
        data.put("KatNr", getConfig().getClientConfig().getKatNr());
        F.putIfValueNotNullOrEmpty(data, "ShowTreeGrp", getConfig().getUserConfig().getShowTreeGrp());
        data.put("BinLkz", getConfig().getUserConfig().getBinLkz());
        // TypArt carries the id of the catalog type stored by the public constructor.
        data.put("TypArt", catalogType.getId());
        return data;
    }

    @Override
    public List<TreeNode_V2> fromJSON(WebServiceV4Response wrapper) {
        return wrapper.getList("Items", TreeNode_V2.class);
    }
}
