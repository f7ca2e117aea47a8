/*
 * Holds the navigation state of the parts catalog: search context, chosen vehicle, tree node,
 * articles and paging. Each add method copies the current state and replaces only the fields it
 * names, so the receiver is left unchanged and callers chain calls to build the next state. Copies
 * are shallow, so referenced objects and lists are shared between states. Some steps start a new
 * processId. The state moves between screens as a Parcelable under one Bundle key, and the Parcel
 * constructor must read fields in the order writeToParcel writes them.
 */
package de.brilevia.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.modules.topGenArts.repository.data.TopGenArt;
import de.brilevia.object.Article;
import de.brilevia.object.GenericArticle;
import de.brilevia.object.KHer;
import de.brilevia.object.KMod;
import de.brilevia.object.TreeNode;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.object.cars.KSeries;
import de.brilevia.object.parts.TreeNode_V2;
import de.brilevia.repository.data.PageInfo;
import de.brilevia.util.Utils;

import java.util.List;
import java.util.UUID;

public class TMA_State implements Parcelable
{
    // search context
    public TecCatModule module;
    /**
     * Random UUID string set by the search constructor, addTopGenArt and addGenericArticle, and by
     * addManufacturer when no text search is running; copy passes it on unchanged.
     */
    public String processId;
    public ESearchContext searchType;
    public String searchString;

    // state information
    public ECatalogType catalogType;

    // optional search information
    public KHer kHer;
    public KSeries kSeries;
    public KMod kMod;
    public CatalogType type;
    public TreeNode treeNode;
    public GenericArticle genericArticle;
    public List<Long> genericArticleSubIds;
    public List<Long> genericArticleIds;
    /**
     * The one-argument addKSeries and addModel reset both filters to null, while addType replaces
     * only the year and keeps the chassis filter.
     */
    public Integer yearFilter;
    public Integer chasisFilter;
    public Article article;
    public Item alternativeArticle;
    public ErpData erpData;
    public List<Article> articleList;
    public PageInfo pageInfo;
    public TopGenArt topGenArt;

    public String oeNumber;

    /**
     * Used only by copy, which then fills every field itself; a state built here has all fields
     * null.
     */
    private TMA_State()
    {

    }

    public TMA_State(TecCatModule module, ECatalogType catalogType)
    {
        this.module = module;
        this.catalogType = catalogType;
    }


    /**
     * A text search opens a new process, so this constructor assigns a fresh processId after
     * delegating for module and catalog type.
     */
    public TMA_State(TecCatModule module, ECatalogType catalogType, ESearchContext searchContext, String searchText)
    {
        this(module, catalogType);
        this.searchType = searchContext;
        this.searchString = searchText;

        this.processId = generateGUID();
    }

    /**
     * Delegates to the two-argument constructor, so no processId is set.
     */
    public TMA_State(TecCatModule module, ECatalogType catalogType, Article article, ErpData erpData)
    {
        this(module, catalogType);

        this.article = article;
        this.erpData = erpData;
    }

    /**
     * Calls the Object constructor instead of this(module, catalogType), so catalogType and every
     * other unnamed field stay null.
     */
    public TMA_State(TecCatModule module, Article article)
    {
        super();

        this.module = module;
        this.article = article;
    }

    public TMA_State(TecCatModule module, Article article, ErpData erpData)
    {
        super();
        this.module = module;
        this.article = article;
        this.erpData = erpData;
    }

    /**
     * Like every add method, works on a copy and returns it, leaving this state untouched.
     */
    public TMA_State addModule(TecCatModule module)
    {
        TMA_State res = copy();

        res.module = module;

        return res;
    }

    public TMA_State addTree(TreeNode tree)
    {
        TMA_State res = copy();

        res.treeNode = tree;

        return res;
    }

    /**
     * Maps the V2 node onto the older TreeNode layout; the counts, group id and sort number are
     * narrowed to short, so a value such as 40000 wraps to -25536. A null tree gives a null node,
     * which clears treeNode in the result.
     */
    public TMA_State addTree(TreeNode_V2 tree)
    {
        TreeNode treeNode = null;
        if (tree != null)
        {
            treeNode = new TreeNode();
            treeNode.NODE = tree.NodeId;
            treeNode.GRPID = (short) tree.GroupId;
            treeNode.BEZ = tree.Name;
            treeNode.GRPBEZ = tree.GroupName;
            treeNode.CNTGENART = (short) tree.GenArtCount;
            treeNode.CNTCNODE = (short) tree.ChildNodeCount;
            treeNode.SORTNR = (short) tree.SortNr;
        }

        return addTree(treeNode);
    }

    public TMA_State addArticle(Article article)
    {
        TMA_State res = copy();

        res.article = article;

        return res;
    }

    public TMA_State addArticle(TecCatModule module, Article article, ErpData erpData)
    {
        TMA_State res = copy();

        res.module = module;
        res.article = article;
        res.erpData = erpData;

        return res;
    }

    public TMA_State addArticle(Article article, ErpData erpData)
    {
        TMA_State res = copy();

        res.article = article;
        res.erpData = erpData;

        return res;
    }

    public TMA_State addAlternativeArticle(TecCatModule module, Item alternativeArticle, Article article, ErpData erpData)
    {
        TMA_State res = copy();

        res.module = module;
        res.alternativeArticle = alternativeArticle;
        res.article = article;
        res.erpData = erpData;

        return res;
    }

    /**
     * The list is stored by reference, so later changes to it show in every state that shares it.
     */
    public TMA_State addArticleList(List<Article> articleIds, PageInfo pageInfo)
    {
        TMA_State res = copy();

        res.articleList = articleIds;
        res.pageInfo = pageInfo;

        return res;
    }

    /**
     * Passing null filters means selecting a series this way drops any chassis or year filter the
     * previous state carried.
     */
    public TMA_State addKSeries(KSeries kSeries)
    {
        return addKSeries(kSeries, null, null);
    }

    public TMA_State addKSeries(KSeries kSeries, Integer chasisFilter, Integer yearFilter)
    {
        TMA_State res = copy();

        res.kSeries = kSeries;
        res.chasisFilter = chasisFilter;
        res.yearFilter = yearFilter;

        return res;
    }

    public TMA_State addModule(TecCatModule module, Article article)
    {
        TMA_State res = copy();

        res.module = module;
        res.article = article;

        return res;
    }

    public TMA_State addModule(TecCatModule module, CatalogType type)
    {
        TMA_State res = copy();

        res.module = module;
        res.type = type;

        return res;
    }


    /**
     * Like addKSeries, clears both filters by passing nulls.
     */
    public TMA_State addModel(KMod kMod)
    {
        return addModel(kMod, null, null);
    }

    public TMA_State addModel(KMod kMod, Integer chasisFilter, Integer yearFilter)
    {
        TMA_State res = copy();

        res.kMod = kMod;
        res.chasisFilter = chasisFilter;
        res.yearFilter = yearFilter;

        return res;
    }

    public TMA_State addType(CatalogType catalogType, Integer year)
    {
        TMA_State res = copy();

        res.type = catalogType;
        res.yearFilter = year;

        return res;
    }

    /**
     * Keeps the processId of a running text search; otherwise starts a new one. Example:
     * searchString "abc" with processId set keeps the id, while searchString null always gets a
     * new GUID.
     */
    public TMA_State addManufacturer(KHer kHer, Integer chasisFilter)
    {
        TMA_State res = copy();

        res.kHer = kHer;
        res.chasisFilter = chasisFilter;

        if (res.searchString == null || res.processId == null)
            res.processId = generateGUID();

        return res;
    }

    /**
     * Each call starts a new process, even if the same article group is chosen again.
     */
    public TMA_State addTopGenArt(TopGenArt topGenArt)
    {
        TMA_State res = copy();

        res.topGenArt = topGenArt;

        res.processId = generateGUID();

        return res;
    }

    /**
     * The sub-id list is kept by reference and a new processId is generated on every call.
     */
    public TMA_State addGenericArticle(GenericArticle article, List<Long> subGenericArticleIds)
    {
        TMA_State res = copy();

        res.genericArticle = article;
        res.genericArticleSubIds = subGenericArticleIds;

        res.processId = generateGUID();

        return res;
    }

    /**
     * Field-by-field shallow copy; a field added to the class must also be added here and to both
     * parcel methods, or it is silently lost on the next step or screen change.
     */
    public TMA_State copy()
    {
        TMA_State res = new TMA_State();

        res.module = module;
        res.processId = processId;
        res.searchType = searchType;
        res.searchString = searchString;

        res.catalogType = catalogType;

        res.kSeries = kSeries;
        res.kHer = kHer;
        res.kMod = kMod;
        res.type = type;
        res.treeNode = treeNode;

        res.genericArticle = genericArticle;
        res.genericArticleSubIds = genericArticleSubIds;
        res.genericArticleIds = genericArticleIds;
        res.yearFilter = yearFilter;
        res.chasisFilter = chasisFilter;

        res.article = article;
        res.alternativeArticle = alternativeArticle;
        res.erpData = erpData;

        res.articleList = articleList;
        res.pageInfo = pageInfo;

        res.topGenArt = topGenArt;

        res.oeNumber = oeNumber;

        return res;
    }

    /**
     * Null-safe wrapper: a null source gives null instead of throwing.
     */
    public static TMA_State copy(TMA_State source)
    {
        TMA_State res = null;

        if (source != null)
        {
            res = source.copy();
        }

        return res;
    }

    /**
     * Random (version 4) UUID in its standard 36-character text form.
     */
    static String generateGUID()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two lines here without the
     * matching change there would assign values to the wrong fields.
     */
    protected TMA_State(Parcel in)
    {
        module = Utils.readFromParcel(in, TecCatModule.class);
        processId = Utils.readFromParcel(in);
        searchType = Utils.readFromParcel(in, ESearchContext.class);
        searchString = Utils.readFromParcel(in);
        catalogType = Utils.readFromParcel(in, ECatalogType.class);
        kHer = Utils.readFromParcel(in, KHer.class);
        kSeries = Utils.readFromParcel(in, KSeries.class);
        kMod = Utils.readFromParcel(in, KMod.class);
        type = Utils.readFromParcel(in, CatalogType.class);
        treeNode = Utils.readFromParcel(in, TreeNode.class);
        genericArticle = Utils.readFromParcel(in, GenericArticle.class);
        genericArticleSubIds = Utils.readFromParcel(in);
        genericArticleIds = Utils.readFromParcel(in);
        yearFilter = Utils.readFromParcel(in);
        chasisFilter = Utils.readFromParcel(in);
        article = Utils.readFromParcel(in, Article.class);
        alternativeArticle = Utils.readFromParcel(in, Item.class);
        erpData = Utils.readFromParcel(in, ErpData.class);
        articleList = Utils.readFromParcel(in, Article.class);
        pageInfo = Utils.readFromParcel(in, PageInfo.class);
        topGenArt = Utils.readFromParcel(in, TopGenArt.class);
        oeNumber = Utils.readFromParcel(in);
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The flags argument is ignored; every field, null or not, is handed to Utils in a fixed
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Utils.writeToParcel(dest, module);
        Utils.writeToParcel(dest, processId);
        Utils.writeToParcel(dest, searchType);
        Utils.writeToParcel(dest, searchString);
        Utils.writeToParcel(dest, catalogType);
        Utils.writeToParcel(dest, kHer);
        Utils.writeToParcel(dest, kSeries);
        Utils.writeToParcel(dest, kMod);
        Utils.writeToParcel(dest, type);
        Utils.writeToParcel(dest, treeNode);
        Utils.writeToParcel(dest, genericArticle);
        Utils.writeToParcel(dest, genericArticleSubIds);
        Utils.writeToParcel(dest, genericArticleIds);
        Utils.writeToParcel(dest, yearFilter);
        Utils.writeToParcel(dest, chasisFilter);
        Utils.writeToParcel(dest, article);
        Utils.writeToParcel(dest, alternativeArticle);
        Utils.writeToParcel(dest, erpData);
        Utils.writeToParcel(dest, articleList);
        Utils.writeToParcel(dest, pageInfo);
        Utils.writeToParcel(dest, topGenArt);
        Utils.writeToParcel(dest, oeNumber);
    }

    /**
     * Android uses this creator to rebuild the state from a Parcel, for example when reading it
     * back from a Bundle.
     */
    public static final Parcelable.Creator<TMA_State> CREATOR = new Parcelable.Creator<TMA_State>()
    {
        public TMA_State createFromParcel(Parcel in)
        {
            return new TMA_State(in);
        }

        public TMA_State[] newArray(int size)
        {
            return new TMA_State[size];
        }
    };


    //region Serialization
    static final String KEY_TMA_STATE = "TMA_STATE";

    /**
     * Gives static code here access to the application-wide context held by TeccatApp.
     */
    static AppContext getAppContext()
    {
        return TeccatApp.getAppContext();
    }

    /**
     * Returns null both for a null bundle and for a bundle without the key.
     */
    public static TMA_State fromBundle(Bundle bundle)
    {
        if (bundle != null)
            return bundle.getParcelable(KEY_TMA_STATE);
        else
            return null;
    }

    /**
     * A null bundle is ignored; a null state is stored under the key as null.
     */
    public static void toBundle(TMA_State state, Bundle bundle)
    {
        if (bundle != null)
            bundle.putParcelable(KEY_TMA_STATE, state);
    }

    /**
     * Wraps the state in a new Bundle and merges it into the intent's extras, replacing an earlier
     * state under the same key; the intent must not be null.
     */
    public static void toIntent(TMA_State state, Intent intent)
    {
        Bundle extras = new Bundle();
        toBundle(state, extras);
        intent.putExtras(extras);
    }
    //endregion


}
