/*
 * Answers permission questions for the UI by combining the user, client and app parts of the given
 * Config. Module rights count as granted only when the user's module value is 1, except where
 * hasModule on UserConfig is used. The ERP and basket checks join demo mode, the user's ERP flag,
 * whether the article has an ArticleId or the user allows work without a trade reference, and an
 * exclusion of articles whose ArtStat is 7. Extern system links come from the logged-in customer
 * and are null before one is set.
 */
package de.brilevia.config;

import android.text.TextUtils;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.EAddOnAssortmentFilter;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.EKey;
import de.brilevia.enums.EModule;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.object.UserInfo;

import java.util.List;

public class Rights {

    Config config;

    public Rights(Config config) {
        this.config = config;
    }

    /**
     * True only in demo mode with a login-allowed value that is neither "" nor "0".
     */
    public boolean allowLogin() {
        boolean isDemoMode = config.getAppConfig().getDemoMode();

        String loginAllowed = config.getUserConfig().getLoginAllowed();

        return isDemoMode && !loginAllowed.equals("") && !loginAllowed.equals("0");
    }

    public boolean accessPhoneSales() {
        return hasModule(config, EModule.PhoneSales);
    }

    /**
     * CIS access depends only on the presence of a CIS system id, not on a module flag.
     */
    public boolean accessCIS() {
        return config.getUserConfig().getCISSystemId() != null;
    }

    public boolean accessOffers() {
        return hasModule(config, EModule.Offers);
    }

    /**
     * Most catalog types need their module value to equal 1; Motorcycle goes through
     * UserConfig.hasModule instead. Any type not listed in the switch gives false.
     */
    public boolean accessCatalog(ECatalogType catalogType) {
        UserConfig userConfig = config.getUserConfig();
        if (userConfig == null) {
            return false;
        }

        switch (catalogType) {
            case Pkw:
                return userConfig.getModules(EModule.ShowTk) == 1;
            case Nkw:
                return userConfig.getModules(EModule.ShowTk_Nkw) == 1;
            case Motorcycle:
                return userConfig.hasModule(EModule.Motorcycle);
            case Lcv:
                return userConfig.getModules(EModule.LightCommercialVehicle) == 1;
            case Universal:
                return userConfig.getModules(EModule.ShowUni) == 1;
        }

        return false;
    }

    /**
     * Stops at the first accessible type; an empty argument list gives false.
     */
    public boolean accessAnyOf(ECatalogType... catalogTypes) {
        for (ECatalogType type : catalogTypes) {
            if (accessCatalog(type)) {
                return true;
            }
        }

        return false;
    }

    public Integer getHomePageLinkIndex() {
        return F.defaultIfEquals(F.indexOf(getInfoExternSystemsLinks(), null, new F.Function2<CustomerUserModuleMainExternSystem, Object, Boolean>() {
            @Override
            public Boolean perform(CustomerUserModuleMainExternSystem item, Object arg) {
                // Comparing from the literal side gives false for entries without a Homepage value
                // instead of throwing.
                return "1".equals(item.getKeyValue(EKey.Homepage));
            }
        }), -1, null);
    }

    public List<CustomerUserModuleMainExternSystem> getInfoExternSystemsLinks() {
        return F.filter(getExternSystemsLinks(), null, new F.Function2<CustomerUserModuleMainExternSystem, Object, Boolean>() {
            @Override
            public Boolean perform(CustomerUserModuleMainExternSystem item, Object arg) {
                // Only entries for which F.isNullOrEmpty holds on their DisplayBehavior value
                // count as info links.
                return F.isNullOrEmpty(item.getKeyValue(EKey.DisplayBehavior));
            }
        });
    }

    /**
     * Returns null, not an empty list, when there is no user config or no customer yet, as before
     * setUser.
     */
    public List<CustomerUserModuleMainExternSystem> getExternSystemsLinks() {
        UserConfig userConfig = config.getUserConfig();
        if (userConfig == null) {
            return null;
        }

        UserInfo customer = userConfig.getCustomer();
        if (customer == null) {
            return null;
        }

        return customer.getExternSystemsLinks();
    }

    /**
     * Static so it can be used with any Config; any module value other than 1 counts as missing.
     */
    static boolean hasModule(Config config, EModule module) {
        UserConfig userConfig = config.getUserConfig();
        if (userConfig == null) {
            return false;
        }

        return userConfig.getModules(module) == 1;
    }

    // ---------- ERP ----------

    public boolean canLoadErpInformation(ErpLightIn articleInfo) {
        // For a single article, a missing ArticleId is accepted only when the user's
        // query-without-trade-reference setting is "1"; that setting is read only when ArticleId
        // is null.
        return canShowErpInformation()
                && (articleInfo.ArticleId != null
                || config.getUserConfig().getERPQueryWithoutTradeReference().equals("1"))
                && isValidArticle(articleInfo);
    }

    /**
     * Lists do not allow the no-trade-reference setting, so an ArticleId is always required here.
     */
    public boolean canLoadErpInformationForArticleList(ErpLightIn articleInfo) {
        return canShowErpInformation()
                &&  articleInfo.ArticleId != null
                && isValidArticle(articleInfo);
    }

    /**
     * Needs a non-empty order mode, the client flag, an ArticleId or the
     * order-without-trade-reference setting "1", and an ArtStat other than 7; the ERP display flag
     * plays no part.
     */
    public boolean canAddToBasketWithoutPrices(ErpLightIn articleInfo) {
        return !TextUtils.isEmpty(config.getUserConfig().getOrderMode())
                && canAddToBasketWithoutPrices()
                && (articleInfo.ArticleId != null || "1".equals(config.getUserConfig().getOrderArticlesWithoutTradeReference()))
                && (articleInfo.article == null || articleInfo.article.ArtStat != 7);
    }

    public boolean canAddToBasketWithoutPrices() {
        return config.getClientConfig().getAddToBasketWithoutPrices();
    }

    public boolean canShowPurchasePrice() {
        // Reads through the app-wide config from TeccatApp.getConfig() rather than the Config
        // given to the constructor.
        return !TeccatApp.getConfig().getClientConfig().hidePurchasePriceExceptErpInfos()
                && TeccatApp.getConfig().getAppConfig().getShowNetPrice();
    }

    private boolean canShowErpInformation() {
        // ERP information is never shown in demo mode, whatever the user flag says.
        return !config.getAppConfig().getDemoMode()
                && config.getUserConfig().getShowErp();
    }

    private boolean isValidArticle(ErpLightIn articleInfo) {
        return articleInfo.article == null || articleInfo.article.ArtStat != 7;
    }

    public boolean hasStartLink() {
        return config.getClientConfig().hasStartLink;
    }

    /**
     * Only the two switch-allowed values show the filter; null and the no-filter or no-switch
     * values hide it.
     */
    public boolean showAssortmentFilter() {
        EAddOnAssortmentFilter assortmentFilterEnum = config.getUserConfig().getAssortmentFilterEnum();
        if (assortmentFilterEnum != null) {
            switch (assortmentFilterEnum) {
                case NoFilter:
                case ShowArticleNoSwitch:
                case ShowDatasupplierNoSwitch:
                    return false;

                case ShowArticleSwitchAllowed:
                case ShowDatasupplierSwitchAllowed:
                    return true;
            }
        }
        return false;
    }

    public boolean showFastClick(ECatalogType catalogType) {
        // The fast-click entry shows when the user config has a non-empty tree id for that catalog
        // type.
        return !TextUtils.isEmpty(config.getUserConfig().getFastClickTreeID(catalogType));
    }

    public boolean showAutoDataRepairTimes() {
        UserConfig userConfig = config.getUserConfig();
        return userConfig.hasModule(EModule.ShowAutodataStandardPKW)
                || userConfig.hasModule(EModule.ShowAutodataPremiumPKW);
    }

    public boolean isAutonet() {
        // A null client trader id is treated as 0 and so never matches 250.
        return F.defaultIfNull(config.getClientConfig().getTraderId(), 0).equals(250);
    }
}
