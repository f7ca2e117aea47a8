/*
 * Carries the arguments of the repair-times module, which are the vehicle, the catalog type, the
 * selected tree node, the selected Ha entry, an optional article and the TMA state. It can be sent
 * through a Parcel, and copy() duplicates it before it is changed. The getters null-check their
 * object before returning one field of it.
 */
package de.brilevia.modules.repairTimes;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.common.repository.data.Tree;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.object.Article;
import de.brilevia.util.Utils;

import java.util.List;

public class ModuleParams implements Parcelable {

    //region Properties

    public ECatalogType catalogType;
    public Integer kTypeNr;
    public String kTypeName;
    public List<Integer> repairTimesSources;
    /**
     * Data source code, where 1 means AutoData and 2 means repair times as used by the loaders.
     */
    public int source;
    public Tree tree;
    public Ha ha;
    public Article article;

    /**
     * Like the getters below, it returns null when the backing object is unset instead of
     * throwing.
     */
    public Integer getTreeId() {
        return (tree != null) ? tree.Id : null;
    }

    public String getTreeTitle() {
        return (tree != null) ? tree.Title : null;
    }

    public String getHaHeader() {
        return (ha != null) ? ha.Header : null;
    }

    public Long getGenArtId() {
        return (article != null) ? article.GenArtNr : null;
    }

    public String articleName;

    public TMA_State tmaState;

    //endregion

    public ModuleParams() {
    }

    /**
     * Every field except tmaState is assigned by reference, so dest shares tree, ha, article and
     * the source list with src; tmaState goes through TMA_State.copy.
     */
    public static ModuleParams copy(ModuleParams src) {
        ModuleParams dest = new ModuleParams();

        dest.catalogType = src.catalogType;
        dest.kTypeNr = src.kTypeNr;
        dest.kTypeName = src.kTypeName;
        dest.source = src.source;
        dest.tree = src.tree;
        dest.ha = src.ha;
        dest.article = src.article;
        dest.articleName = src.articleName;
        dest.repairTimesSources = src.repairTimesSources;
        dest.tmaState = TMA_State.copy(src.tmaState);

        return dest;
    }

    //region Parcelable

    protected ModuleParams(Parcel in) {
        // Fields are read in the exact order writeToParcel writes them; adding or reordering a
        // field in one method without the other breaks unparcelling.
        catalogType = (ECatalogType) Utils.readFromParcel(in, ECatalogType.class);
        kTypeNr = (Integer) Utils.readFromParcel(in);
        kTypeName = (String) Utils.readFromParcel(in);
        // source is a primitive int written through autoboxing, so the read value is an Integer
        // that gets unboxed here.
        source = (Integer) Utils.readFromParcel(in);
        tree = (Tree) Utils.readFromParcel(in, Tree.class);
        ha = (Ha) Utils.readFromParcel(in, Ha.class);
        article = (Article) Utils.readFromParcel(in, Article.class);
        articleName = (String) Utils.readFromParcel(in);
        repairTimesSources = (List<Integer>) Utils.readFromParcel(in);
        tmaState = (TMA_State) Utils.readFromParcel(in, TMA_State.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Utils.writeToParcel(dest, catalogType);
        Utils.writeToParcel(dest, kTypeNr);
        Utils.writeToParcel(dest, kTypeName);
        Utils.writeToParcel(dest, source);
        Utils.writeToParcel(dest, tree);
        Utils.writeToParcel(dest, ha);
        Utils.writeToParcel(dest, article);
        Utils.writeToParcel(dest, articleName);
        Utils.writeToParcel(dest, repairTimesSources);
        Utils.writeToParcel(dest, tmaState);
    }

    /**
     * Android uses this creator to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ModuleParams> CREATOR = new Parcelable.Creator<ModuleParams>() {

        @Override
        public ModuleParams createFromParcel(Parcel in) {
            return new ModuleParams(in);
        }

        @Override
        public ModuleParams[] newArray(int size) {
            return new ModuleParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    //endregion
}
