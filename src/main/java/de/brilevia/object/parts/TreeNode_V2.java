package de.brilevia.object.parts;

import java.io.Serializable;

/** Ein Knoten eines Baums, wie ihn GetNode_V2 liefert */
public class TreeNode_V2 implements Serializable
{
	public Integer NodeId;
	public String Name;
	public String ImageUrl;
	public int GroupId;
	public String GroupName;
	public int GenArtCount;
	public int ChildNodeCount;
	public int SortNr;

	public TreeNode_V2()
	{
	}
}
