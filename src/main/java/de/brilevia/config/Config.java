/*
 * Holds the app's configuration pieces and session state, and answers which value applies in the
 * current mode. The constructor builds ClientConfig first because AppConfig.read takes its
 * clear-credentials flag and LanguageConfig takes its spr code. Most credential and identity
 * getters prefer the AppConfig value outside demo mode and fall back to ClientConfig. Login state,
 * session id, catalog trees, sales customer id and custom logo are plain mutable fields; setUser
 * swaps in a fresh UserConfig and marks the session as logged in.
 */
package de.brilevia.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.ELanguage;
import de.brilevia.object.Trees;
import de.brilevia.object.UserInfo;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Config {
    private AppConfig appConfig;
    private ClientConfig clientConfig;
    private UserConfig userConfig;
    private LanguageConfig languageConfig;
    private TMAConfig tmaConfig;
    private String sessionId;
    private String customerId;
    private boolean loginSucceeded = false;
    private Trees catalogs;
    private Drawable customLogo;

    /**
     * The order matters: clientConfig must exist before appConfig.read and the LanguageConfig
     * constructor, which both read from it.
     */
    public Config(Context context) {
        this.clientConfig = new ClientConfig(context);
        this.appConfig = new AppConfig();
        this.appConfig.read(context, clientConfig.getClearCredentialsAfterUpdate());

        this.userConfig = new UserConfig();

        this.languageConfig = new LanguageConfig(clientConfig.getSprCode());

        this.loginSucceeded = false;

        this.customLogo = null;

        tmaConfig = new TMAConfig(context);
    }

    /**
     * Outside demo mode a non-null AppConfig trader id wins; a null one, or demo mode, yields the
     * ClientConfig trader id. For example, demo off with an AppConfig id of null returns the
     * client's id.
     */
    public Integer getTraderId() {
        if (!appConfig.getDemoMode()) {
            Integer iTraderId = appConfig.getTraderId();
            if (iTraderId != null)
                return iTraderId;
        }

        return clientConfig.getTraderId();
    }

    /**
     * A debtor id takes precedence even in demo mode, whenever F.isNullOrEmpty is false for it;
     * only after that does demo mode pick between the AppConfig and ClientConfig customer ids, and
     * the AppConfig value is returned as is, even if null.
     */
    public String getCustId() {
        String debtorId = getAppConfig().getDebtorId();
        if (!F.isNullOrEmpty(debtorId))
            return debtorId;

        if (!appConfig.getDemoMode()) {
            return appConfig.getCustID();
        }

        return clientConfig.getCustomerId();
    }

    public String getUsername() {
        if (!appConfig.getDemoMode()) {
            return appConfig.getUsername();
        }
        return clientConfig.getUsername();
    }

    /**
     * Unlike getUsername, this gives null in demo mode and before login, so callers can hide the
     * name instead of showing the client default.
     */
    public String getDisplayUserName() {
        if (appConfig.getDemoMode()
                || !isLoggedIn()) {
            return null;
        }
        return appConfig.getUsername();
    }

    public String getPassword() {
        if (!appConfig.getDemoMode()) {
            return appConfig.getPassword();
        }
        return clientConfig.getPassword();
    }

    public Integer getSprNr() {
        return languageConfig.getSelected().getSprNr();
    }

    public String getSprName() {
        return languageConfig.getSelected().getSprName();
    }

    /**
     * The basket counts as multi-instance only when UserConfig carries a non-empty default
     * warehouse; null and "" both give false.
     */
    public boolean hasMultiInstanceBasket() {
        return !TextUtils.isEmpty(userConfig.getDefaultWarehouse());
    }

    public boolean isCosySystemType() {
        return 455 == F.defaultIfNull(clientConfig.getKatNr(), 0);
    }

    /**
     * Throws IllegalStateException when appConfig is null; the constructor always assigns it.
     */
    public AppConfig getAppConfig() {
        if (appConfig == null)
            throw new IllegalStateException("Config has not been initialized. Call initConfig(Context context) first.");

        return appConfig;
    }

    public ClientConfig getClientConfig() {
        if (appConfig == null)
            throw new IllegalStateException("Config has not been initialized. Call initConfig(Context context) first.");

        return clientConfig;
    }

    public UserConfig getUserConfig() {
        if (appConfig == null)
            throw new IllegalStateException("Config has not been initialized. Call initConfig(Context context) first.");

        return userConfig;
    }

    public LanguageConfig getLanguageConfig() {
        return languageConfig;
    }

    /**
     * A new UserConfig is created so values from a previous customer do not carry over, and the
     * custom logo is cleared so the previous user's logo is not shown.
     */
    public void setUser(UserInfo userInfo) {
        this.userConfig = new UserConfig();
        this.userConfig.setCustomer(userInfo);
        this.loginSucceeded = true;
        this.customLogo = null;

    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getServiceUrl() {
        return F.defaultIfNullOrEmpty(appConfig.getDebugUrl(), clientConfig.getServiceUrl());
    }

    public boolean isDebugServiceUrlUsed() {
        return !TextUtils.isEmpty(appConfig.getDebugUrl())
                && !Utils.nullSafeEquals(appConfig.getDebugUrl(), clientConfig.getServiceUrl());
    }

    /**
     * With no trees stored, each call returns a new empty Trees, so callers never get null but
     * changes to that object are not kept.
     */
    public Trees getTrees() {
        if (catalogs == null)
            return new Trees();

        return catalogs;
    }

    /**
     * The list holds up to two entries: the user's configured URL first, when present, then the
     * fixed language-dependent URL.
     */
    public List<String> getPrivacyPolicyUrls() {
        List<String> urls = new ArrayList<>(2);


        String privacyPolicyUrl = userConfig.getPrivacyPolicyUrl();

        if (privacyPolicyUrl != null) {
            // {lang-iso} becomes the enum constant name, e.g. "de", and {lang-tec} becomes the
            // selected language's spr number as text.
            privacyPolicyUrl = privacyPolicyUrl
                    .replace("{lang-iso}", languageConfig.getSelected().name())
                    .replace("{lang-tec}", F.defaultIfNull(F.toString(getSprNr()), ""));

            urls.add(privacyPolicyUrl);
        }

        urls.add(getPrivacyPolicyUrl());

        return urls;
    }

    /**
     * Only German selects the German page; every other language gets the English page.
     */
    public String getPrivacyPolicyUrl() {
        if (languageConfig.getSelected() == ELanguage.de) {
            return "http://vendor.example/de/datenschutz";
        } else {
            return "http://vendor.example/en/data-privacy";
        }
    }

    public void setTrees(Trees trees) {
        this.catalogs = trees;
    }

    public void setSalesCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getSalesCustomerId() {
        return this.customerId;
    }

    public boolean isLoggedIn() {
        return loginSucceeded;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loginSucceeded = loggedIn;
    }

    public boolean isTablet() {
        return clientConfig.isTablet();
    }

    /**
     * Sending is blocked only when the client demands a recipient check and the user config has an
     * empty or null order recipient.
     */
    public boolean canSendOrder() {
        if (clientConfig.getCheckOrderRecipient())
            return !TextUtils.isEmpty(userConfig.getOrderRecipient());

        return true;
    }

    /**
     * Both the client's push support and the user's admin module access are required.
     */
    public boolean canAcessPushNotification() {
        return clientConfig.hasPushNotificationSupport() && userConfig.canAccessAdminModule();
    }

    public Drawable getCustomLogo() {
        return this.customLogo;
    }

    /**
     * A null bitmap clears the logo. A bitmap carrying a valid nine-patch chunk becomes a
     * stretchable NinePatchDrawable; any other bitmap becomes a plain BitmapDrawable.
     */
    public void setCustomLogo(Bitmap bitmap, Resources resources) {
        if (bitmap == null) {
            this.customLogo = null;
            return;
        }

        byte[] chunk = bitmap.getNinePatchChunk();

        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            this.customLogo = new NinePatchDrawable(resources, bitmap, chunk, null, null);
        } else {
            this.customLogo = new BitmapDrawable(resources, bitmap);
        }
    }

    public String getDefaultCurrencyCode() {
        // The user currency is read through the app-wide Config from TeccatApp.getConfig(); an
        // empty or null value falls back to the client's default currency code.
        String defaultCurrency = TeccatApp.getConfig().getUserConfig().getWkz();
        if(TextUtils.isEmpty(defaultCurrency)){
            defaultCurrency = clientConfig.getDefaultCurrencyCode();
        }
        return defaultCurrency;
    }

    public boolean isFirstRunAfterUpdate() {
        return appConfig.isFirstRunAfterUpdate;
    }

    /**
     * The navigation drawer is used on phones only; tablets get false.
     */
    public boolean isNavigationDrawerEnabled() {
        return !isTablet();
    }

    public TMAConfig getTmaConfig() {return tmaConfig;}

    public int getArticleListPageSize() {
        // The page size is fixed at 10 and does not depend on any configuration.
        return 10;
    }

}
