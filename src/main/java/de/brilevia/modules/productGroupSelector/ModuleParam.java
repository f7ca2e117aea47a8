/*
 * Bundles the catalog type, vehicle type, selected tree node and state object that drive product
 * group selection, and carries them between Android components as a Parcelable. The Parcel
 * constructor must read the four fields in the same order writeToParcel writes them, because the
 * stream carries no field names. CREATOR is how Android rebuilds an instance from that stream.
 */
package de.brilevia.modules.productGroupSelector;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.util.Utils;

public class ModuleParam implements Parcelable
{
    public ECatalogType  CatalogType;
    public CatalogType     Type;
    public TreeNode      TreeNode;
    public TMA_State       TmaState;

    public ModuleParam()
    {
    }

    /**
     * Shallow copy: the new instance points at the same Type, TreeNode and TmaState objects, so a
     * change to one of those through the copy is also seen through the original.
     */
    public ModuleParam copy()
    {
        ModuleParam p = new ModuleParam();
        p.CatalogType=CatalogType;
        p.Type=Type;
        p.TreeNode=TreeNode;
        p.TmaState=TmaState;
        return p;
    }


    protected ModuleParam(Parcel in)
    {
        this.CatalogType = (ECatalogType) Utils.readFromParcel(in, ECatalogType.class);
        this.Type = (CatalogType) Utils.readFromParcel(in, CatalogType.class);

        this.TreeNode = (TreeNode) Utils.readFromParcel(in, TreeNode.class);
        this.TmaState = (TMA_State) Utils.readFromParcel(in, TMA_State.class);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Utils.writeToParcel(dest, this.CatalogType);
        Utils.writeToParcel(dest, this.Type);

        Utils.writeToParcel(dest, this.TreeNode);
        Utils.writeToParcel(dest, this.TmaState);
    }

    public static final Creator<ModuleParam> CREATOR = new Creator<ModuleParam>()
    {
        @Override
        public ModuleParam createFromParcel(Parcel in)
        {
            return new ModuleParam(in);
        }

        @Override
        public ModuleParam[] newArray(int size)
        {
            return new ModuleParam[size];
        }
    };
}
