package de.brilevia.modules.productGroupSelector.repository.ws.data;

/**
 * The GetNode_V2 entry as this module reads it; its fields are those of the common parts type.
 */
public class TreeNode_V2 extends de.brilevia.object.parts.TreeNode_V2
{
}
