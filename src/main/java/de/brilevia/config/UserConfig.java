/*
 * Wraps the logged-in user's UserInfo and answers configuration questions by EKey, looking first
 * at the selected external system and then at the customer's own values. getKeyValue memoizes each
 * answer in a cache that setCustomer and setSelectedExternSys clear. The payment and
 * stock-location lists are built lazily and reset by setCustomer; payment modes, and in some cases
 * shipping modes, are also reset by setSelectedExternSys. The order getters use a three-step
 * fallback: the selected system's value, then the values parseExternSystem copied from the
 * customer's first ERP-type system, then the customer's own key. setCustomer drops any selection,
 * so a system must be selected after the customer is set.
 */
package de.brilevia.config;

import android.text.TextUtils;

import de.brilevia.core.F;
import de.brilevia.enums.EAddOn;
import de.brilevia.enums.EAddOnAssortmentFilter;
import de.brilevia.enums.EAddOnExternSystemType;
import de.brilevia.enums.ECatalogType;
import de.brilevia.enums.EKey;
import de.brilevia.enums.EModule;
import de.brilevia.object.AddOnKey;
import de.brilevia.object.CustomerUserModuleMainExternSystem;
import de.brilevia.object.EnumHelper;
import de.brilevia.object.KeyValue;
import de.brilevia.object.UserAddOn;
import de.brilevia.object.UserInfo;
import de.brilevia.object.UserModuleSub;
import de.brilevia.repository.data.PaymentMode;
import de.brilevia.repository.data.ShipmentMode;
import de.brilevia.repository.data.StockLocation;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserConfig
{
	// Angemeldeter Benutzer
	private UserInfo customer = new UserInfo();

	/**
	 * Per-key memo for getKeyValue. Its entries depend on both the customer and the selected
	 * system, so both setters clear it. An empty string is stored like any other value, so later
	 * calls skip the lookup.
	 */
	Map<EKey, String> cache = new LinkedHashMap<EKey, String>();

	/**
	 * Set by setCustomer and cleared by hasCustomerChanged. The field starts with an empty
	 * UserInfo rather than null, so even the first setCustomer call marks a change.
	 */
	private Boolean hasChanged = false;

	/**
	 * Filled by parseExternSystem from the first ERP-type system. Used as the middle step of the
	 * order getters' fallback.
	 */
	private String orderUsername = "";
	private String orderPassword = "";
	private String orderMode = "";
	private String orderUrl = "";
	private String orderPriceAvailabilityInformation = "";
	/**
	 * Becomes true only when the parsed ERP system has a non-empty price availability value;
	 * getShowErp falls back to it.
	 */
	private boolean showErp = false;
	/**
	 * When set, any non-empty value of this system overrides the customer's value in getKeyValue
	 * and in the order getters.
	 */
	private CustomerUserModuleMainExternSystem selectedExternSys;
	/**
	 * A null value means the list is not built yet; getShippingModes fills it on demand, and
	 * setShippingModes can replace it directly.
	 */
	private List<ShipmentMode> shippingModes;

	public String getCustomerNo()
	{
		return customer != null ? customer.getCustomerNo() : null;
	}
	

	public Integer getTmaSystemId()
	{
		return F.toInteger(getKeyValue(EKey.TMASystemID));
	}



	public String getFltNr()
	{
		return getKeyValue(EKey.TradeFilter);
	}

	public String getShowTreeGrp()
	{
		return getKeyValue(EKey.ShowTreeGroup);
	}

	public String getBinLkz()
	{
		return getKeyValue(EKey.LKZ_Binary);
	}

	public String getKatTyp()
	{
		return getKeyValue(EKey.CatalogType);
	}

	public String getCatalogId()
	{
		return getKeyValue(EKey.CatNo);
	}

	public String getPFltNrKHer()
	{
		return getKeyValue(EKey.PrioFilter_Manufacturer);
	}

	public String getPFltNrKMod()
	{
		return getKeyValue(EKey.PrioFilter_Model);
	}

	public String getFeedbackEmail()
	{
		return getKeyValue(EKey.EMail);
	}

	public String getLkz()
	{
		return getKeyValue(EKey.LKZ);
	}

	public String getWkz()
	{

		return getKeyValue(EKey.WKZ);
	}
	
	public String getRefId()
	{
		return getKeyValue(EKey.IDSearch);
	}

	public String getTreeSort()
	{

		return getKeyValue(EKey.SearchTreeSorting);
	}
	
	public String getImpressumUrl()
	{
		return getKeyValue(EKey.URL_Imprint);
	}
	
	public String getLoginAllowed()
	{
		return getKeyValue(EKey.ShowLogin);
	}

	public String getHKatNr()
	{

		return getKeyValue(EKey.TradeReference);
	}

	public String getDebugMode()
	{

		return getKeyValue(EKey.Debug);
	}

	public String getOrderArticlesWithoutTradeReference()
	{

		return getKeyValue(EKey.OrderArticlesWithoutTradeReference);
	}

	public String getERPQueryWithoutTradeReference()
	{

		return getKeyValue(EKey.ERPQueryWithoutTradeReference);
	}

	public String getArticleListDataMode()
	{

		return getKeyValue(EKey.AssortmentFilter);
	}

	public String getUserLogoUrl()
	{

		return getKeyValue(EKey.URL_Logo);
	}

	public String getDealerIconUrl()
	{

		return getKeyValue(EKey.URL_DealerIcon);
	}

	public String getEinspGenArtSorting()
	{

		return getKeyValue(EKey.EinspGenArtSorting);
	}

	public String getTransferParameter()
	{

		return getKeyValue(EKey.TransferParameter);
	}

	public String getOrderUsername()
	{

		// Example: the selected system has an empty Username, so getExternSystemKeyValue gives
		// null. The parsed orderUsername is tried next. If that is also empty, the customer's
		// Username is used, or "" when the customer has none.
		String orderuser = Utils.defaultIfNull(getExternSystemKeyValue(EKey.Username), orderUsername);

		if (!TextUtils.isEmpty(orderuser))
		{
			return orderuser;
		}

		return Utils.defaultIfNull(customer.getKeyValue(EKey.Username), "");
	}

	public String getOrderPassword()
	{

		String orderpass = Utils.defaultIfNull(getExternSystemKeyValue(EKey.Password), orderPassword);

		if (!TextUtils.isEmpty(orderpass))
		{
			return orderpass;
		}

		return Utils.defaultIfNull(customer.getKeyValue(EKey.Password), "");
	}

	public String getOrderMode()
	{

		String orderMode = Utils.defaultIfNull(getExternSystemKeyValue(EKey.OrderMode), this.orderMode);

		if (!TextUtils.isEmpty(orderMode))
		{
			return orderMode;
		}

		return Utils.defaultIfNull(customer.getKeyValue(EKey.OrderMode), "");

	}

	public String getOrderPriceAvailabilityInformation()
	{

		String orderPriceAvi = Utils.defaultIfNull(getExternSystemKeyValue(EKey.PriceAvailabilityInformation), orderPriceAvailabilityInformation);

		if (!TextUtils.isEmpty(orderPriceAvi))
		{
			return orderPriceAvi;
		}

		return Utils.defaultIfNull(customer.getKeyValue(EKey.PriceAvailabilityInformation), "");
	}

	public boolean getShowErp()
	{
		// getExternSystemKeyValue returns null both when no system is selected and when its value
		// is empty. A non-null key is therefore always non-empty and gives true; otherwise the
		// flag parsed from the first ERP system decides.
		String key = getExternSystemKeyValue(EKey.PriceAvailabilityInformation);

		if (key == null)
			return showErp;

		return !key.isEmpty();

	}

	public String getOrderUrl()
	{

		String orderurl = Utils.defaultIfNull(getExternSystemKeyValue(EKey.OrderRecipient), orderUrl);

		if (!TextUtils.isEmpty(orderurl))
		{
			return orderurl;
		}

		return Utils.defaultIfNull(customer.getKeyValue(EKey.OrderRecipient), "");
	}

	public boolean showForgotPassword()
	{

		// Any non-empty value enables the link, including "1", which getForgotPasswordUrl maps to
		// a null URL. "1" means show the option without a target, while any other value is
		// returned as the address.
		return !TextUtils.isEmpty(getKeyValue(EKey.ForgotPassword));
	}

	public String getForgotPasswordUrl()
	{
		String url = getKeyValue(EKey.ForgotPassword);

		return "1".equals(url) ? null : url;
	}

	public boolean getShowFeedback()
	{
		// Only an exact "0" hides feedback, so an empty or missing key still shows it.
		return !Utils.nullSafeEquals(getKeyValue(EKey.Feedback), "0");
	}

	public boolean canAccessAdminModule()
	{
		return canAcessPushNotification();

	}

	public boolean canAcessPushNotification()
	{

		return "1".equals(getKeyValue(EKey.AdministrationPushmessages));
	}

	public boolean isDVSE_ERP_StandardOrderMode()
	{

		// Goes through getOrderMode, so the selected system's mode wins over the parsed ERP mode
		// and over the customer's.
		return "6".equalsIgnoreCase(getOrderMode());
	}
	
	public boolean isTMConnect()
	{

		// Both checks use the fallback getters, so each value may come from a different source
		// (selected system, parsed ERP system or customer).
		return "63".equalsIgnoreCase(getOrderMode()) && "63".equalsIgnoreCase(getOrderPriceAvailabilityInformation()) ;
	}

	public String getCustomerId()
	{
		return getKeyValue(EKey.BuyerCode);
	}

	public String getTermsAndConditionsUrl()
	{
		return getKeyValue(EKey.URL_GeneralTermsAndConditions);
	}
	
	public String getPrivacyPolicyUrl()
	{
		return getKeyValue(EKey.URL_Privacy_Policy);
	}

	public boolean showParentArticlesInArticleDetails()
	{
		return "1".equals(getKeyValue(EKey.ArticleDetailShowMainArticle));
	}

	public boolean isOrderInfoTextMandatory()
	{
		return "1".equals(getKeyValue(EKey.Order_Infotext_Mandatory));
	}

	public boolean hideManufacturerLogo()
	{
		return "1".equals(getKeyValue(EKey.HideManufacturerLogo));
	}

	public boolean loginAllowed()
	{
		return "1".equals(getLoginAllowed());
	}

	public List<ShipmentMode> getShippingModes()
	{
		// Built on the first call from the DispatchMode add-on of the selected system, or else the
		// customer's. Keys lacking a Shortcode or Description give null from the function and are
		// left out by translateNotNull. If neither source has the add-on, the field stays null and
		// the build is tried again on the next call.
		if (shippingModes == null)
		{
			UserAddOn keys = null;
			if (selectedExternSys != null)
				keys = selectedExternSys.getAddOn(EAddOn.DispatchMode);

			if (keys == null && customer != null)
				keys = customer.getAddOn(EAddOn.DispatchMode);

			if (keys != null)
			{
				shippingModes = F.translateNotNull(keys.getAddOnKeys(), new F.Function<AddOnKey, ShipmentMode>()
				{
					@Override
					public ShipmentMode perform(AddOnKey x)
					{
						KeyValue kCode = x.getKeyValue(EKey.Shortcode);
						if (kCode != null)
						{
							KeyValue kDescription = x.getKeyValue(EKey.Description);
							if (kDescription != null)
							{
								return new ShipmentMode(kCode.Value, kDescription.Value, x.isDefault());
							}
						}
						return null;
					}
				});
			}
		}

		return shippingModes;
	}

	public void setShippingModes(List<ShipmentMode> shippingModes)
	{
		this.shippingModes = shippingModes;
	}

	public boolean showShippingModes()
	{
		// A choice is shown only when there are at least two modes; with exactly one,
		// hasShippingModes is true but nothing is shown.
		return hasShippingModes() && getShippingModes().size() > 1;
	}

	public boolean showStockLocations()
	{
		// The list is at least two stock locations long before a choice is offered, as with
		// shipping modes.
		List<StockLocation> stockLocations = getStockLocations();
		return stockLocations != null && stockLocations.size() > 1;
	}

	public boolean hasShippingModes()
	{
		return getShippingModes() != null && !getShippingModes().isEmpty();
	}

	public boolean showPaymentModes()
	{
		return F.count(getPaymentModes()) > 1;
	}

	public String getOrderRecipient()
	{
		// The ERP list is already filtered to systems with price availability info and sorted by
		// description. The first of these with a non-empty OrderRecipient wins.
		List<CustomerUserModuleMainExternSystem> erpList = getExternSystemsERP();

		if (erpList == null || erpList.size() == 0)
		{
			return null;
		}

		for (CustomerUserModuleMainExternSystem c : erpList)
		{
			if (c != null && !c.getKeyValue(EKey.OrderRecipient).equals(""))
			{
				return c.getKeyValue(EKey.OrderRecipient);
			}
		}

		return null;
	}

	public boolean getHideDealerPartNumber()
	{
		String k = getKeyValue(EKey.HideDealerPartNumber);
		return k.equalsIgnoreCase("1");
	}

	public boolean hideQuantityOfStockLocationIfZero()
	{
		String k = getKeyValue(EKey.DisplayStock);
		return k.equalsIgnoreCase("1");
	}

	public int getModules(EModule module)
	{
		// Passes the customer's raw result through; -1 is returned only when there is no customer.
		if (customer != null)
		{
			return customer.hasModule(module);
		}

		return -1;
	}

	public boolean hasModule(EModule module)
	{
		if (customer != null)
		{
			// Only a result of exactly 1 counts as having the module.
			return customer.hasModule(module) == 1;
		}
		return false;
	}

	public void setCustomer(UserInfo customer)
	{
		// The cache and selection belong to the old customer, so they are dropped before the new
		// one is installed.
		cache.clear();
		hasChanged = this.customer != null;
		this.selectedExternSys = null;
		this.customer = customer;
		// Runs after the new customer is set and the selection cleared, so the parsed order values
		// come from the new customer's systems.
		parseExternSystem();
		this.stockLocations = null;
		this.paymentModes = null;
	}

	public UserInfo getCustomer()
	{
		return customer;
	}

	public Boolean hasCustomerChanged()
	{
		// Read-and-clear: a single change is reported to only one caller.
		Boolean bReturn = hasChanged;
		hasChanged = false;
		return bReturn;
	}

	public String getCustomerGuid()
	{
		if (this.customer != null && this.customer.getGuid() != null)
			return this.customer.getGuid();

		return "";
	}

	public short getCustomerTraderId()
	{
		return customer != null ? customer.getTraderId() : 0;
	}

	public void parseExternSystem()
	{
		for (CustomerUserModuleMainExternSystem item : getExternSystems())
		{

			// Only ERP-type systems are considered, and the break below stops after the first one.
			// The fields are reset only once such a system is found.
			if (!item.getKeyValue(EKey.ExternalSystemType).equalsIgnoreCase(EAddOnExternSystemType.ERP.getCode()))
				continue;

			orderPriceAvailabilityInformation = "";
			orderUrl = "";
			orderMode = "";
			orderPassword = "";
			orderUsername = "";
			showErp = false;

			// Each value is copied only when non-empty, so an empty entry leaves the field at the
			// "" just assigned.
			String orderPassword = item.getKeyValue(EKey.Password);
			if (!orderPassword.equalsIgnoreCase(""))
			{
				this.orderPassword = orderPassword;
			}

			String orderUsername = item.getKeyValue(EKey.Username);
			if (!orderUsername.equalsIgnoreCase(""))
			{
				this.orderUsername = orderUsername;
			}

			String orderUrl = item.getKeyValue(EKey.OrderRecipient);
			if (!orderUrl.equalsIgnoreCase(""))
			{
				this.orderUrl = orderUrl;
			}

			String orderMode = item.getKeyValue(EKey.OrderMode);
			if (!orderMode.equalsIgnoreCase(""))
			{
				this.orderMode = orderMode;
			}

			String orderPriceAvailabilityInformation = item.getKeyValue(EKey.PriceAvailabilityInformation);
			if (!orderPriceAvailabilityInformation.equalsIgnoreCase(""))
			{
				// Price availability info both turns on showErp and is kept as the fallback for
				// getOrderPriceAvailabilityInformation.
				this.showErp = true;
				this.orderPriceAvailabilityInformation = orderPriceAvailabilityInformation;
			}

			break;
		}
	}

	public List<CustomerUserModuleMainExternSystem> getExternSystems()
	{
		List<CustomerUserModuleMainExternSystem> result = new ArrayList<CustomerUserModuleMainExternSystem>();

		// Gives an empty list instead of null, so callers can loop without a null check.
		if (customer == null || customer.getExternSystem() == null)
			return result;

		return customer.getExternSystem();
	}

	public List<CustomerUserModuleMainExternSystem> getExternSystemsERP()
	{

		List<CustomerUserModuleMainExternSystem> result = new ArrayList<CustomerUserModuleMainExternSystem>();
		List<CustomerUserModuleMainExternSystem> externSystems = getExternSystems();

		for (CustomerUserModuleMainExternSystem item : externSystems)
		{
			// Keeps ERP systems only when they carry price availability info, then sorts them by
			// description for a stable display order.
			if (item.getKeyValue(EKey.ExternalSystemType).equalsIgnoreCase(EAddOnExternSystemType.ERP.getCode()))
			{
				if (!item.getKeyValue(EKey.PriceAvailabilityInformation).equals(""))
				{
					result.add(item);
				}
			}
		}

		Collections.sort(result, new ErpDescriptionComparator());

		return result;
	}

	public List<CustomerUserModuleMainExternSystem> getExternSystemsLink()
	{
		List<CustomerUserModuleMainExternSystem> result = new ArrayList<CustomerUserModuleMainExternSystem>();
		List<CustomerUserModuleMainExternSystem> externSystems = getExternSystems();

		for (CustomerUserModuleMainExternSystem item : externSystems)
		{
			// Link-type systems are kept without any further filter and sorted the same way as the
			// ERP list.
			if (item.getKeyValue(EKey.ExternalSystemType).equalsIgnoreCase(EAddOnExternSystemType.Link.getCode()))
			{

				result.add(item);
			}
		}

		Collections.sort(result, new ErpDescriptionComparator());

		return result;
	}

	/**
	 * Orders systems by description through a null-safe string comparison; it is shared by the ERP
	 * and link lists.
	 */
	private class ErpDescriptionComparator implements Comparator<CustomerUserModuleMainExternSystem>
	{
		@Override
		public int compare(CustomerUserModuleMainExternSystem item1, CustomerUserModuleMainExternSystem item2)
		{
			return Utils.nullSafeStringComparator(item1.description, item2.description);
		}
	}

	public CustomerUserModuleMainExternSystem getSelectedExternSys()
	{
		return this.selectedExternSys;
	}

	public void setSelectedExternSys(CustomerUserModuleMainExternSystem selectedExternSys)
	{
		this.selectedExternSys = selectedExternSys;
		cache.clear();
		// Modes the service gave (UserDataLoader) are kept unless the system has its own dispatch add-on.
		if (selectedExternSys != null && selectedExternSys.getAddOn(EAddOn.DispatchMode) != null)
			this.shippingModes = null;
		// Payment modes always depend on the selection, so they are rebuilt on every change of the
		// selected system.
		this.paymentModes = null;
	}

	public String getFastClickTreeID(ECatalogType enCatalogType)
	{
		EModule module = null;

		// Motorcycle uses the same module as Pkw. Any catalog type not listed leaves module null,
		// and the method returns null.
		switch (enCatalogType)
		{
			case Pkw:
				module = EModule.ShowTk;
				break;
			case Nkw:
				module = EModule.ShowTk_Nkw;
				break;
			case Motorcycle:
				module = EModule.ShowTk;
				break;
			case Universal:
				module = EModule.ShowUni;
				break;
			case Lcv:
				module = EModule.LightCommercialVehicle;
				break;
		}

		if (module != null)
		{
			return getParameterForModule(module, EKey.FastClick_TreeID);
		}

		return null;
	}

	public EAddOnAssortmentFilter getAssortmentFilterEnum()
	{
		Integer assortmentFilterValue = getAssortmentFilter();
		if (assortmentFilterValue != null)
		{
			return EnumHelper.fromCode(assortmentFilterValue.intValue(), EAddOnAssortmentFilter.class);
		}
		else
		{
			return null;
		}
	}

	public Integer getAssortmentFilter()
	{
		// Read from the ShowTk module's own keys, not through getKeyValue, so the selected system
		// and the cache play no part.
		return F.toInteger(getParameterForModule(EModule.ShowTk, EKey.AssortmentFilter));
	}

	String getParameterForModule(EModule module, EKey key)
	{
		// Module keys are indexed by the key's numeric code. A missing module, key map or entry
		// each gives null.
		UserModuleSub userModule = customer.getModule(module);

		if (userModule == null)
			return null;

		LinkedHashMap<Integer, KeyValue> keys = userModule.getKeys();
		if (keys != null)
		{
			KeyValue kv = keys.get(key.getCode());
			return kv != null ? kv.Value : null;
		}
		return null;
	}

	String getKeyValue(EKey key)
	{

		// Lookup order: cache, then a non-empty value of the selected system, then the customer's
		// value, or "" when there is no customer.
		String result = cache.get(key);
		if (result == null)
		{
			result = getExternSystemKeyValue(key);

			if (TextUtils.isEmpty(result))
			{
				if (customer != null)
					result = customer.getKeyValue(key);
				else
					result = "";
			}

			cache.put(key, result);
		}

		return result;
	}

	String getExternSystemKeyValue(EKey key)
	{
		// An empty value counts as absent, so an empty system value never hides the customer's
		// value.
		if (selectedExternSys == null || selectedExternSys.getKeyValue(key).equals(""))
			return null;
		else
			return selectedExternSys.getKeyValue(key);
	}

	/**
	 * Lazily built list; setCustomer resets it to null.
	 */
	List<StockLocation> stockLocations = null;

	public List<StockLocation> getStockLocations()
	{
		// Built from ERP_StockLocation-type systems with a non-empty Shortcode. An empty result is
		// still stored, while a missing customer returns null without storing anything.
		if (stockLocations == null)
		{
			if (customer == null)
				return null;

			List<StockLocation> result = new ArrayList<StockLocation>();
			List<CustomerUserModuleMainExternSystem> systems = customer.getExternSystem();

			if (systems != null)
			{
				for (CustomerUserModuleMainExternSystem s : systems)
				{
					if (Utils.nullSafeEquals(s.getKeyValue(EKey.ExternalSystemType), EAddOnExternSystemType.ERP_StockLocation.getCode()))
					{
						String sCode = s.getKeyValue(EKey.Shortcode);
						if (!TextUtils.isEmpty(sCode))
							result.add(new StockLocation(sCode, s.description));
					}
				}
			}

			stockLocations = result;
		}

		return stockLocations;
	}

	public String getDefaultWarehouse()
	{
		return getKeyValue(EKey.DefaultWarehouse);

	}

	public StockLocation getDefaultStockLocation()
	{
		// The default warehouse is an integer matched against systemId across all of the
		// customer's systems. For example, the value "12" selects the first system whose systemId
		// is 12, whatever its type.
		Integer defaultWareHouse =  F.toInteger(getDefaultWarehouse());
		if (defaultWareHouse != null)
		{
			return F.findFirstTranslate(customer.getExternSystem(), defaultWareHouse, new F.Function2<CustomerUserModuleMainExternSystem, Integer, Boolean>()
			{
				@Override
				public Boolean perform(CustomerUserModuleMainExternSystem x, Integer y)
				{
					return x.systemId == y.intValue();
				}
			}, new F.Function2<CustomerUserModuleMainExternSystem,Integer , StockLocation>()
			{

				@Override
				public StockLocation perform(CustomerUserModuleMainExternSystem x, Integer y)
				{
					return new StockLocation(x.getKeyValue(EKey.Shortcode), x.description);
				}
			});
		}

		return null;
	}

	/**
	 * Lazily built list; both setCustomer and setSelectedExternSys reset it to null.
	 */
	List<PaymentMode> paymentModes = null;

	public List<PaymentMode> getPaymentModes()
	{
		if (paymentModes == null)
		{
			if (customer == null)
				return null;

			// Same source order as shipping modes: the selected system's PaymentType add-on first,
			// then the customer's. Entries lacking a Shortcode or Description are dropped.
			UserAddOn keys = null;
			if (selectedExternSys != null)
				keys = selectedExternSys.getAddOn(EAddOn.PaymentType);

			if (keys == null)
				keys = customer.getAddOn(EAddOn.PaymentType);

			if (keys != null)
			{
				paymentModes = F.translateNotNull(keys.getAddOnKeys(), new F.Function<AddOnKey, PaymentMode>()
				{
					@Override
					public PaymentMode perform(AddOnKey key)
					{
						KeyValue kCode = key.getKeyValue(EKey.Shortcode);
						if (kCode != null)
						{
							KeyValue kDescription = key.getKeyValue(EKey.Description);
							if (kDescription != null)
							{
								return new PaymentMode(kCode.Value, kDescription.Value, key.isDefault());
							}
						}
						return null;
					}
				});
			}

		}

		return paymentModes;
	}

	public CustomerUserModuleMainExternSystem getCISExternSystem()
	{
		return F.findFirst(customer.getExternSystem(), EAddOnExternSystemType.CIS.getCode(), new F.Function2<CustomerUserModuleMainExternSystem, String, Boolean>()
		{
			@Override
			public Boolean perform(CustomerUserModuleMainExternSystem sys, String code)
			{
				// The comparison is called on the CIS code, so a system with a null type value
				// simply does not match.
				return code.equals(sys.getKeyValue(EKey.ExternalSystemType));
			}
		});
	}

	public Integer getCISSystemId()
	{
		CustomerUserModuleMainExternSystem cis = getCISExternSystem();

		// Null when the customer has no CIS-type system.
		return cis != null ? cis.systemId : null;
	}
}
