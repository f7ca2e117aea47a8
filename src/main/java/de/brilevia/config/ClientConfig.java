/*
 * Loads fixed settings for the app from Android resources, such as catalog and trader ids, demo
 * credentials, the service URL and feature switches, and exposes them through getters only, with
 * no setters. The constructor fills every field by calling readConfig, which can be called again
 * with another Context to reload them. Two getters derive values instead of returning a field:
 * push support depends on the trader name and the ERP highlight on the trader id.
 */
package de.brilevia.config;

import android.content.Context;
import android.content.res.Resources;

import de.brilevia.core.F;
import de.brilevia.teccat.core.R;

public class ClientConfig {

    private Integer catId;
    private String customerId;
    private String username;
    private String password;
    private String appGuid;
    private Boolean isTablet;
    private String sprCode;
    private Integer traderId;
    private String serviceUrl;
    private Boolean orderInfo_enabled;
    private Boolean barcode_enabled;
    private Boolean barcode_autosearch;
    private boolean direct_order;
    private Boolean check_order_recipient;
    private String defaultCurrencyCode;
    private boolean addToBasketWithoutPrices;
    private boolean clearCredentialsAfterUpdate;
    private boolean hidePurchasePriceExceptErpInfos;
    private boolean useSendOrderV2;
    String pushNotificationTraderName;

    private Integer appMod;

    boolean hasStartLink;

    /**
     * Reads the resources during construction, so context must be non-null and every referenced
     * resource must exist, or Resources throws NotFoundException.
     */
    public ClientConfig(Context context) {
        readConfig(context);
    }

    public void readConfig(Context context) {
        Resources resources = context.getResources();

        // getInteger and getBoolean return primitives that are boxed into the Integer and Boolean
        // fields, so the boxed getters do not return null once readConfig has run.
        catId = resources.getInteger(R.integer.s_catalog_id);
        username = resources.getString(R.string.s_demo_user);
        password = resources.getString(R.string.s_demo_password);
        appGuid = resources.getString(R.string.s_app_guid);
        sprCode = resources.getString(R.string.s_fallback_lanuage_code);
        traderId = resources.getInteger(R.integer.s_trader_id);
        serviceUrl = resources.getString(R.string.s_service_url);
        customerId = resources.getString(R.string.s_demo_customer_id);
        appMod = resources.getInteger(R.integer.s_app_mod);
        orderInfo_enabled = resources.getBoolean(R.bool.s_orderinfo_enabled);
        barcode_enabled = resources.getBoolean(R.bool.s_barcode_enabled);
        barcode_autosearch = resources.getBoolean(R.bool.s_barcode_autosearch);
        direct_order = resources.getBoolean(R.bool.s_direct_order);
        check_order_recipient = resources.getBoolean(R.bool.s_check_order_recipient);

        isTablet = resources.getBoolean(R.bool.is_tablet);

        addToBasketWithoutPrices = resources.getBoolean(R.bool.addToBasketWithoutPrices);
        clearCredentialsAfterUpdate = resources.getBoolean(R.bool.clear_credentials_after_update);
        hidePurchasePriceExceptErpInfos = resources.getBoolean(R.bool.hidePurchasePriceExceptErpInfos);

        useSendOrderV2 = resources.getBoolean(R.bool.useSendOrder_v2);

        defaultCurrencyCode = resources.getString(R.string.s_currency);

        // Package-private like pushNotificationTraderName, so classes in this package can read it
        // without a getter.
        hasStartLink = resources.getBoolean(R.bool.hasStartLink);

        pushNotificationTraderName  = resources.getString(R.string.pushNotificationTraderName);
    }

    public Integer getKatNr() {
        return catId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getAppGuid() {
        return appGuid;
    }

    public String getSprCode() {
        return sprCode;
    }

    public Integer getTraderId() {
        return traderId;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getCustomerId() {
        return customerId;
    }

    public Integer getAppMod() {
        return appMod;
    }

    public Boolean getOrderInfoEnabled() {
        return orderInfo_enabled;
    }

    public Boolean getBarcodeEnabled() {
        return barcode_enabled;
    }

    public Boolean getBarcodeAutoSearch() {
        return barcode_autosearch;
    }

    public boolean getDirectOrder() {
        return direct_order;
    }

    public Boolean getCheckOrderRecipient() {
        return check_order_recipient;
    }

    public boolean hidePurchasePriceExceptErpInfos() {
        return hidePurchasePriceExceptErpInfos;
    }

    public Boolean isTablet() {
        return isTablet;
    }

    public boolean getAddToBasketWithoutPrices() {
        return this.addToBasketWithoutPrices;
    }

    public boolean getClearCredentialsAfterUpdate() {
        return this.clearCredentialsAfterUpdate;
    }

    public boolean useSendOrderV2() {
        return useSendOrderV2;
    }

    public String getDefaultCurrencyCode() {
        return defaultCurrencyCode;
    }

    public String getPushNotificationTraderName() {
        return pushNotificationTraderName;
    }

    /**
     * Push support depends only on the trader name resource; no separate boolean switch exists for
     * it.
     */
    public boolean hasPushNotificationSupport() {
        return !F.isNullOrEmpty(this.getPushNotificationTraderName());
    }

    public boolean showHighlightErpInfo()
    {
        // The null check comes first because comparing a null Integer with an int literal unboxes
        // it and throws NullPointerException.
        return this.traderId != null && this.traderId == 499;
    }
}
