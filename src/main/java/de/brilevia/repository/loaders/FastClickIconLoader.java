package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.method.parts.MGetNode;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the nodes of the fast-click tree (with their icons) below pNode for a vehicle type.
 */
public class FastClickIconLoader extends AsyncDataLoader<Void, List<TreeNode_V2>>
{
	Integer typeNr;
	ECatalogType catalogType;
	int pNode;

	public FastClickIconLoader(Integer typeNr, ECatalogType catalogType, int pNode)
	{
		super();

		this.typeNr = typeNr;
		this.catalogType = catalogType;
		this.pNode = pNode;
	}

	@Override
	protected List<TreeNode_V2> run(Handler handler, Void data) throws Exception
	{
		// MGetNode takes the fast-click tree id of the catalog type from the user config.
		MGetNode request = new MGetNode(F.defaultIfNull(typeNr, 0), pNode, catalogType.getId(), catalogType);
		return WebServiceV4.getInstance().getResponseData(request);
	}
}
