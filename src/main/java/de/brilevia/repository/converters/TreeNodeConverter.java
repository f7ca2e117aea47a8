/*
 * Turns TreeNode objects into TreeNode_V2. The list overload passes each node through the
 * single-node overload with F.translateNotNull. The single-node overload copies the id, the name
 * and the group name, and fills the four int fields through F.defaultIfNull; for example, a null
 * CNTGENART gives a GenArtCount of 0 and a CNTGENART of 12 gives 12. ImageUrl is left unset.
 */
package de.brilevia.repository.converters;

import de.brilevia.core.F;
import de.brilevia.object.TreeNode;
import de.brilevia.object.parts.TreeNode_V2;

import java.util.List;

/**
 * Maps the legacy tree nodes (universal tree) onto TreeNode_V2; missing counts become 0.
 */
public class TreeNodeConverter {

	public static List<TreeNode_V2> convert(List<TreeNode> nodes) {
		return F.translateNotNull(nodes, new F.Function<TreeNode, TreeNode_V2>() {

			@Override
			public TreeNode_V2 perform(TreeNode node) {
				return convert(node);
			}
		});
	}

	/**
	 * A null node gives null.
	 */
	public static TreeNode_V2 convert(TreeNode node) {
		if (node == null)
			return null;

		TreeNode_V2 result = new TreeNode_V2();
		result.NodeId = node.NODE;
		result.Name = node.BEZ;
		result.ChildNodeCount = F.defaultIfNull(node.CNTCNODE, (short) 0);
		result.GenArtCount = F.defaultIfNull(node.CNTGENART, (short) 0);
		result.SortNr = F.defaultIfNull(node.SORTNR, (short) 0);
		result.GroupId = F.defaultIfNull(node.GRPID, (short) 0);
		result.GroupName = node.GRPBEZ;
		return result;
	}
}
