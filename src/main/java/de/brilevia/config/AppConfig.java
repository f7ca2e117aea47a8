/*
 * Keeps per-device user settings in memory and persists them to Android SharedPreferences: account
 * data and filter-section choices go to the "account" file, the search options to a second UI
 * settings file, and three display flags are read from the default preferences. read loads
 * everything, detects the first start after an app update by comparing the stored versionCode with
 * the installed one, and in that case clears the credentials and writes them back. write stores
 * the account and UI fields; setters that take a Context call it at once, while the others change
 * memory only. read has to run before write or any persisting setter, because only read assigns
 * both SharedPreferences fields.
 */
package de.brilevia.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import de.brilevia.core.F;
import de.brilevia.modules.productGroupSelector.ui.ProductGroupSelectorScreen;
import de.brilevia.modules.search.repository.data.ESearchContext;
import de.brilevia.object.EnumHelper;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.universalsearch.UniversalSearchFilters;
import de.brilevia.ui.view.articleList.ArticleDirectSearchFilters;
import de.brilevia.ui.view.articleList.ArticleListFilters;

public class AppConfig
{
    /**
     * Null until read assigns them, so write throws NullPointerException if called first.
     */
    private SharedPreferences accountSettings;
    private SharedPreferences appSettings;

    private String custid;
    private String debtorId;
    private Integer traderId;
    private String username;
    private String password;
    private Boolean demoMode;
    private String debugUrl;
    private Boolean showNetPrice;
    private Boolean showOffer;
    private Boolean rtAbcSorting;
    private Boolean searchShake;
    private ESearchContext searchContext;

    ProductGroupSelectorScreen.ProductGroupScreenType productGroupScreenType;
    ArticleListFilters.FilterSection catalogArticleListFilterSection;
    UniversalSearchFilters.FilterSection universalArticleListFilterSection;
    ArticleDirectSearchFilters.FilterSection searchArticleListFilterSection;

    /**
     * Set only by read when the stored and installed version codes differ; nothing resets it to
     * false, so it stays true for the life of this object.
     */
    boolean isFirstRunAfterUpdate;

    /**
     * These defaults remain whenever the default preferences hold no value for a flag, because
     * read overrides a flag only when its key exists.
     */
    public AppConfig()
    {
        showNetPrice = true;
        showOffer = false;
        rtAbcSorting = true;
        debugUrl = "";
    }

    public void read(Context context, boolean determineFirstRunAfterUpdate)
    {
        accountSettings = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        appSettings = context.getSharedPreferences("dvse.ui", Context.MODE_PRIVATE);

        Integer versionCode = getVersionCode(context);

        // Skipped on a fresh install, where the account file is still empty, and when the
        // installed code is unknown. If other account keys exist but no versionCode was ever
        // stored, the old code reads as 0. Example: stored 41 and installed 42 sets the flag.
        if (determineFirstRunAfterUpdate && !accountSettings.getAll().isEmpty() && versionCode != null)
        {
            int oldVersionCode = accountSettings.getInt("versionCode", 0);

            if (oldVersionCode != versionCode)
                isFirstRunAfterUpdate = true;
        }

        // Runs after the comparison so the old code is read before it is overwritten; apply writes
        // to disk asynchronously.
        if (versionCode != null)
            accountSettings.edit().putInt("versionCode", versionCode).apply();

        // write stores traderId through F.defaultIfNull with -1 and read maps it back through
        // F.defaultIfEquals with -1, so both calls must keep the same marker value.
        traderId = F.defaultIfEquals(accountSettings.getInt("traderId", -1), -1, null);
        custid = accountSettings.getString("custid", "");
        username = accountSettings.getString("username", "");
        password = accountSettings.getString("password", "");
        // Without a stored value the app starts in demo mode.
        demoMode = accountSettings.getBoolean("demo", true);
        debugUrl = accountSettings.getString(context.getString(R.string.preference_debug_url), "");

        // A section code is only stored once one has been set, so until then the read falls back
        // to -1 before EnumHelper.fromCode is applied.
        int productGroupScreenTypeCode = accountSettings.getInt("productGroupScreenType", -1);

        productGroupScreenType = EnumHelper.fromCode(productGroupScreenTypeCode, ProductGroupSelectorScreen.ProductGroupScreenType.class);

        int catalogTypeCode = accountSettings.getInt("catalogArticleListFilterSection", -1);
        catalogArticleListFilterSection = EnumHelper.fromCode(catalogTypeCode, ArticleListFilters.FilterSection.class);

        int universalTypeCode = accountSettings.getInt("universalArticleListFilterSection", -1);
        universalArticleListFilterSection = EnumHelper.fromCode(universalTypeCode, UniversalSearchFilters.FilterSection.class);

        int searchTypeCode = accountSettings.getInt("searchArticleListFilterSection", -1);
        searchArticleListFilterSection = EnumHelper.fromCode(searchTypeCode, ArticleDirectSearchFilters.FilterSection.class);

        searchShake = appSettings.getBoolean("searchShake", true);

        // write saves the constant's name(), so the constant names of ESearchContext have to stay
        // stable for a stored value to match here.
        searchContext = F.getEnumValue(ESearchContext.class, appSettings.getString(context.getString(R.string.preference_search_context), null));

        // write never touches these three keys; they are only read here.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        if (sharedPreferences.contains(context.getString(R.string.preference_net_price)))
            showNetPrice = sharedPreferences.getBoolean(context.getString(R.string.preference_net_price), true);

        if (sharedPreferences.contains(context.getString(R.string.preference_show_offer)))
            showOffer = sharedPreferences.getBoolean(context.getString(R.string.preference_show_offer), false);

        if (sharedPreferences.contains(context.getString(R.string.preference_rt_abc_sort)))
            rtAbcSorting = sharedPreferences.getBoolean(context.getString(R.string.preference_rt_abc_sort), true);

        // credentials are reset on the first run after an update
        if (isFirstRunAfterUpdate)
        {
            traderId = null;
            custid = "";
            username = "";
            password = "";
            demoMode = true;

            // Persists the cleared credentials at once; since versionCode was already updated
            // above, later reads with the same app version do not reset again.
            write(context);
        }
    }

    public void write(Context context)
    {
        SharedPreferences.Editor editor = accountSettings.edit();
        editor.putInt("traderId", F.defaultIfNull(traderId, -1));
        editor.putString("custid", custid);
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putBoolean("demo", demoMode);
        editor.putString(context.getString(R.string.preference_debug_url), debugUrl);

        // A null section is simply not written, so a code stored earlier stays in the file and
        // comes back on the next read.
        if (productGroupScreenType != null)
            editor.putInt("productGroupScreenType", productGroupScreenType.getCode());

        if (catalogArticleListFilterSection != null)
            editor.putInt("catalogArticleListFilterSection", catalogArticleListFilterSection.getCode());

        if (universalArticleListFilterSection != null)
            editor.putInt("universalArticleListFilterSection", universalArticleListFilterSection.getCode());

        if (searchArticleListFilterSection != null)
            editor.putInt("searchArticleListFilterSection", searchArticleListFilterSection.getCode());

        editor.apply();

        SharedPreferences.Editor appEditor = appSettings.edit();
        // searchShake is unboxed here and is non-null only after read or setSearchShake.
        appEditor.putBoolean("searchShake", searchShake);
        if (searchContext != null)
            appEditor.putString(context.getString(R.string.preference_search_context), searchContext.name());
        appEditor.apply();
    }

    /**
     * debtorId is neither loaded by read nor stored by write, so it lives only as long as this
     * object.
     */
    public String getDebtorId() {
        return debtorId;
    }

    public void setDebtorId(String debtorId) {
        this.debtorId = debtorId;
    }

    public Integer getTraderId()
    {
        return traderId;
    }

    public void setTraderId(Integer traderId)
    {
        this.traderId = traderId;
    }

    public String getCustID()
    {
        return custid;
    }

    public void setCustID(String custID)
    {
        this.custid = custID;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public Boolean getDemoMode()
    {
        return demoMode;
    }

    public void setDemoMode(Boolean demoMode)
    {
        this.demoMode = demoMode;
    }

    public Boolean getShowNetPrice() {
        return showNetPrice;
    }

    public void setShowNetPrice(boolean showNetPrice) {
        this.showNetPrice = showNetPrice;
    }

    public String getDebugUrl()
    {
        return debugUrl;
    }

    public void setDebugUrl(String debugUrl)
    {
        this.debugUrl = debugUrl;
    }

    public void setShowOffer(boolean offer) {
        this.showOffer = offer;
    }

    /**
     * Returns the showOffer flag, the same one setShowOffer sets and read loads.
     */
    public boolean getShowNewOffer() {
        return this.showOffer;
    }

    public void setRTAbcSorting(boolean abcSorting) {
        this.rtAbcSorting = abcSorting;
    }

    public boolean isRTAbcSorted() {
        return this.rtAbcSorting;
    }

    public boolean searchShake() {
        return searchShake;
    }

    public void setSearchShake(boolean searchShake) {
        this.searchShake = searchShake;
    }

    public ESearchContext getSearchContext() {
        return this.searchContext;
    }

    /**
     * Unlike the other persisting setters, this one calls write without a null check, so
     * appContext must not be null.
     */
    public void setSearchContext(ESearchContext context, Context appContext)
    {
        this.setSearchContext(context);
        this.write(appContext);
    }

    public void setSearchContext(ESearchContext context) {
        this.searchContext = context;
    }

    /**
     * A null appContext changes memory only; the value reaches storage with the next write.
     */
    public void setProductGroupScreenType(ProductGroupSelectorScreen.ProductGroupScreenType proudctGroupScreenType, Context appContext)
    {
        this.productGroupScreenType = proudctGroupScreenType;
        if (appContext != null)
            write(appContext);
    }

    public ProductGroupSelectorScreen.ProductGroupScreenType getProductGroupScreenType()
    {
        return F.defaultIfNull(productGroupScreenType, ProductGroupSelectorScreen.ProductGroupScreenType.FastClick);
    }

    public void setCatalogArticleListFilterSection(ArticleListFilters.FilterSection filterSection, Context appContext)
    {
        this.catalogArticleListFilterSection = filterSection;
        if (appContext != null)
            write(appContext);
    }

    /**
     * Returns the raw field, which stays null until a section is set or read finds a stored one.
     */
    public ArticleListFilters.FilterSection getCatalogArtilceListFilterSection()
    {
        return this.catalogArticleListFilterSection;
    }

    public void setUniversalArticleListFilterSection(UniversalSearchFilters.FilterSection filterSection, Context appContext)
    {
        this.universalArticleListFilterSection = filterSection;
        if (appContext != null)
            write(appContext);
    }

    public UniversalSearchFilters.FilterSection getUniversalArtilceListFilterSection()
    {
        return this.universalArticleListFilterSection;
    }

    public void setSearchArticleListFilterSection(ArticleDirectSearchFilters.FilterSection filterSection, Context appContext)
    {
        this.searchArticleListFilterSection = filterSection;
        if (appContext != null)
            write(appContext);
    }

    public ArticleDirectSearchFilters.FilterSection getSearchArtilceListFilterSection()
    {
        return this.searchArticleListFilterSection;
    }

    /**
     * Returns null instead of throwing when the package lookup fails; read then neither checks for
     * an update nor stores a code.
     */
    public static Integer getVersionCode(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
