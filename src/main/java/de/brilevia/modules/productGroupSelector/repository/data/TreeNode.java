/*
 * Parcelable and Serializable product group tree node with an id, a name, a group name and a child
 * count. Static helpers build one from a parts-package TreeNode_V2 or from a FastClick. getId and
 * getName let callers read a node that may be null without checking it first. The Parcel
 * constructor reads the fields in the order writeToParcel writes them.
 */
package de.brilevia.modules.productGroupSelector.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.util.Utils;

import java.io.Serializable;

public class TreeNode implements Parcelable, Serializable
{
    public Integer Id;
    public String Name;
    public String Group;
    public int ChildCount;

    public TreeNode()
    {
    }

    protected TreeNode(Parcel in)
    {
        this.Id = (Integer) Utils.readFromParcel(in);
        this.Name = (String) Utils.readFromParcel(in);
        this.Group = (String) Utils.readFromParcel(in);
        // ChildCount is a primitive int, so it is written boxed and unboxed again here.
        this.ChildCount = (Integer) Utils.readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Utils.writeToParcel(dest, this.Id);
        Utils.writeToParcel(dest, this.Name);
        Utils.writeToParcel(dest, this.Group);
        Utils.writeToParcel(dest, this.ChildCount);
    }

    public static final Creator<TreeNode> CREATOR = new Creator<TreeNode>()
    {
        @Override
        public TreeNode createFromParcel(Parcel in)
        {
            return new TreeNode(in);
        }

        @Override
        public TreeNode[] newArray(int size)
        {
            return new TreeNode[size];
        }
    };


    public static TreeNode fromTreeNodeV2(TreeNode_V2 value){
        if (value == null)
            return null;

        TreeNode result = new TreeNode();
        result.Id = value.NodeId;
        result.Name = value.Name;
        result.Group = value.GroupName;
        result.ChildCount = value.ChildNodeCount;
        return result;
    }

    public static TreeNode fromFastClick(FastClick value){
        if (value == null)
            return null;

        // A FastClick has no group or child count, so Group stays null and ChildCount stays 0.
        TreeNode result = new TreeNode();
        result.Id = value.Id;
        result.Name = value.Name;
        return result;
    }

    public static Integer getId(TreeNode treeNode)
    {
        // Returns null for a null node; TreeDataLoader relies on this when no node is selected.
        return (treeNode != null) ? treeNode.Id : null;
    }

    public static String getName(TreeNode treeNode)
    {
        return (treeNode != null) ? treeNode.Name : null;
    }
}
