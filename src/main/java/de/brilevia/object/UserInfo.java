/*
 * Holds one user's profile as read from a JSON payload and answers lookups on it. The profile
 * covers ids, language, module bit fields, addresses, key-value settings, add-ons, external
 * systems, module subscriptions and roles. fromJson registers a blank instance as Gson's
 * deserializer for this class, so parsing runs through deserialize. deserialize walks the
 * wrapper's "Item" object field by field and builds each nested list by hand, sending every
 * "KeyValuesArray" through parseKeysArray into maps keyed by KeyID. The lookup helpers then scan
 * those parsed lists for the code carried by an enum constant; the static date format is shared by
 * fromJson and the per-module date parsing.
 */
package de.brilevia.object;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import de.brilevia.enums.EAddOn;
import de.brilevia.enums.EAddOnExternSystemType;
import de.brilevia.enums.EKey;
import de.brilevia.enums.EModule;
import de.brilevia.data.converter.JsonDateConverter;
import de.brilevia.util.Utils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves both as the data object and as its own Gson deserializer: the instance handed to Gson
 * only acts as the adapter, and each deserialize call builds and returns a fresh object.
 */
public class UserInfo implements JsonDeserializer<UserInfo>{

	/**
	 * deserialize reads JSON keys by name itself, so these annotations affect only places where
	 * Gson maps this class by reflection, such as serializing it.
	 */
	@SerializedName("AddressesArray")
	private List<CustomerUserModuleMainAddress>		Addresses;

	@SerializedName("Guid")
	private java.lang.String						Guid;

	@SerializedName("IKndNr")
	private int										IKndNr;

	/**
	 * Maps each KeyID to its entry in the order the payload listed them; filled by parseKeysArray
	 * and read by getKeyValue.
	 */
	@SerializedName("KeyValuesArray")
	private LinkedHashMap<Integer, KeyValue>	Keys;

	@SerializedName("Language")
	private short									Language;

	@SerializedName("LfdNr")
	private short									LfdNr;

	@SerializedName("ModuleMain")
	private short									ModuleMain;

	@SerializedName("TraderId")
	private short									TraderId;

	/**
	 * Boxed so that a JSON null leaves the value null instead of zero; UserModules below follows
	 * the same rule.
	 */
	@SerializedName("TraderModules")
	private Long									TraderModules;

	@SerializedName("UserModules")
	private Long									UserModules;

	@SerializedName("AddOnsArray")
	private List<UserAddOn>							addOns;

	@SerializedName("CustomerNo")
	private String									customerNo;

	
	@SerializedName("ExternSystemsArray")
	private List<CustomerUserModuleMainExternSystem>	externSystem;

	@SerializedName("ModuleSubsArray")
	private List<UserModuleSub>						moduleSubs;

	@SerializedName("RolesArray")
	private List<UserRole>							roles;
	
	/**
	 * The quoted 'Z' is matched as a literal character, not as a zone, so parsed times are read in
	 * the JVM's default time zone; shared by fromJson and the per-module date parser in
	 * deserialize.
	 */
	private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");

	public UserInfo() {

	}
	

	/**
	 * Three-state answer: -1 when the list is null or empty or holds no entry with the module's
	 * code, 1 when the first matching entry's has-flag is true, 0 when it is false. For example,
	 * with a single entry of that code whose flag is false, the result is 0, while a code missing
	 * from the list gives -1.
	 */
	public int hasModule(EModule _module) {
		if (this.getModuleSubs() != null && this.getModuleSubs().size() > 0) {

			UserModuleSub moduleSub = null;
			for (UserModuleSub sub : this.getModuleSubs()) {
				if (sub.getModuleSubId() == _module.getCode()) {
					moduleSub = sub;
					break;
				}
			}

			if (moduleSub == null) {
				// hat nicht
				return -1;
			}
			else {
				if (moduleSub.customerUserHasModuleSub()) {
					// hat
					return 1;
				}
				else {
					// hat nicht
					return 0;
				}
			}
		}
		return -1;
	}	
	
	
	
	
	/**
	 * Returns the first entry whose id matches the module's code, whatever its has-flag says; null
	 * when the list is null or holds no match.
	 */
	public UserModuleSub getModule(EModule _module) {
		if (moduleSubs != null) {

			for (UserModuleSub moduleSub : moduleSubs) {
				if (moduleSub.getModuleSubId() == _module.getCode()) {
					return moduleSub;
				}
			}
		}
		return null;

	}
	
	/**
	 * Looks the key's code up in the KeyID map and returns "" when the map is null, the key is
	 * absent, or the entry's Value is null, so callers cannot tell a missing key from an empty
	 * value.
	 */
	public String getKeyValue(EKey key) {
		if (this.getKeysArray() != null) {
			KeyValue value = this.getKeysArray().get(key.getCode());
			
			if (value != null && value.Value != null) {
				return value.Value;
			}
			
		}
		return "";
	}
	
	/**
	 * Linear scan returning the first add-on whose id equals the enum's code; a null list, an
	 * empty list and no match all give null.
	 */
	public UserAddOn getAddOn(EAddOn addOn) {
		if (this.addOns != null && this.addOns.size() != 0) {
			for (UserAddOn uao : this.addOns) {
				if (uao.getAddOnId() == addOn.getCode()) {
					return uao;
				}
			}
			return null;
		}
		else {
			return null;
		}
	}
	
	public java.util.List<de.brilevia.object.CustomerUserModuleMainAddress> getAddressesArray() {
		return Addresses;
	}

	public void setAddressesArray(List<CustomerUserModuleMainAddress> arrAddresses) {
		Addresses = arrAddresses;
	}

	public LinkedHashMap<Integer, KeyValue> getKeysArray() {
		return Keys;
	}

	public void setKeysArray(LinkedHashMap<Integer, KeyValue> arrKeys) {
		Keys = arrKeys;
	}

	public java.lang.String getGuid() {
		return Guid;
	}

	public void setGuid(java.lang.String guid) {
		Guid = guid;
	}

	public short getLanguage() {
		return Language;
	}

	public void setLanguage(short language) {
		Language = language;
	}

	public Long getTraderModules() {
		return TraderModules;
	}

	public void setTraderModules(Long traderModules) {
		TraderModules = traderModules;
	}

	public Long getUserModules() {
		return UserModules;
	}

	public void setUserModules(Long userModules) {
		UserModules = userModules;
	}

	public short getModuleMain() {
		return ModuleMain;
	}

	public void setModuleMain(short moduleMain) {
		ModuleMain = moduleMain;
	}

	public short getLfdNr() {
		return LfdNr;
	}

	public void setLfdNr(short lfdNr) {
		LfdNr = lfdNr;
	}

	/**
	 * Boxes the primitive int, so the result is never null; it is 0 when the payload's value was
	 * JSON null.
	 */
	public Integer getIKndNr() {
		return IKndNr;
	}

	public void setIKndNr(int iKndNr) {
		IKndNr = iKndNr;
	}


	public short getTraderId() {
		return TraderId;
	}


	/**
	 * Named setTrader, yet it sets TraderId; deserialize fills it from the JSON key "TraderID".
	 */
	public void setTrader(short traderId) {
		this.TraderId = traderId;
	}


	public List<CustomerUserModuleMainExternSystem> getExternSystem() {
		return externSystem;
	}


	public void setExternSystem(List<CustomerUserModuleMainExternSystem> externSystem) {
		this.externSystem = externSystem;
	}


	public List<UserAddOn> getAddOns() {
		return addOns;
	}


	public void setAddOns(List<UserAddOn> addOns) {
		this.addOns = addOns;
	}



	public String getCustomerNo() {
		return customerNo;
	}


	public void setCustomerNo(String _customerNo) {
		this.customerNo = _customerNo;
	}


	public List<UserModuleSub> getModuleSubs() {
		return moduleSubs;
	}


	public void setModuleSubs(List<UserModuleSub> moduleSubs) {
		this.moduleSubs = moduleSubs;
	}


	public List<UserRole> getRoles() {
		return roles;
	}


	public void setRoles(List<UserRole> roles) {
		this.roles = roles;
	}
	
	/**
	 * Builds a new list, so sorting never touches externSystem; it is empty, not null, when there
	 * are no external systems.
	 */
	public List<CustomerUserModuleMainExternSystem> getExternSystemsLinks() {
		List<CustomerUserModuleMainExternSystem> result = new ArrayList<CustomerUserModuleMainExternSystem>();
		if (externSystem!=null) {
			for (CustomerUserModuleMainExternSystem et : externSystem) {
				// Keeps a system only when its ExternalSystemType key value, compared through
				// Utils.nullSafeEquals, matches the code of EAddOnExternSystemType.Link.
				if (Utils.nullSafeEquals(et.getKeyValue(EKey.ExternalSystemType),  EAddOnExternSystemType.Link.getCode())) {
					result.add(et);
				}			
			}
			
			// Collections.sort is stable, so links with equal descriptions keep their order from
			// the payload.
			Collections.sort(result, new Comparator<CustomerUserModuleMainExternSystem>() {

				@Override
				public int compare(CustomerUserModuleMainExternSystem a, CustomerUserModuleMainExternSystem b) {			
					return Utils.nullSafeStringComparator(a.description, b.description);
				}
			});
		}
		return result;
		
	}

	/**
	 * Expects an object whose "Item" child holds the profile. Every key read below must be
	 * present, if only as JSON null, because get returns Java null for an absent key and the
	 * isJsonNull call on it would then throw. Scalar fields are set only when their value is not
	 * JSON null, so such fields keep Java defaults (0, or null for strings and Longs).
	 */
	@Override
	public UserInfo deserialize(JsonElement element, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		UserInfo ui = new UserInfo();

		// If "Item" is missing, this yields null and the first field read below fails.
		JsonObject jobject = element.getAsJsonObject().getAsJsonObject("Item");

		if (!(jobject.get("CustomerNo")).isJsonNull()) {
			ui.setCustomerNo(jobject.get("CustomerNo").getAsString());
		}

		if (!(jobject.get("Guid")).isJsonNull()) {
			ui.setGuid(jobject.get("Guid").getAsString());
		}

		if (!jobject.get("IKndNr").isJsonNull()) {
			ui.setIKndNr(jobject.get("IKndNr").getAsInt());
		}

		if (!jobject.get("Language").isJsonNull()) {
			ui.setLanguage(jobject.get("Language").getAsShort());
		}

		if (!jobject.get("LfdNr").isJsonNull()) {
			ui.setLfdNr(jobject.get("LfdNr").getAsShort());
		}

		if (!jobject.get("ModuleMain").isJsonNull()) {
			ui.setModuleMain(jobject.get("ModuleMain").getAsShort());
		}

		// Read under "TraderID" with a capital D, unlike the annotation on the field.
		if (!jobject.get("TraderID").isJsonNull()) {
			ui.setTrader(jobject.get("TraderID").getAsShort());
		}

		// getAsLong is autoboxed into the Long field.
		if (!jobject.get("TraderModules").isJsonNull()) {
			ui.setTraderModules(jobject.get("TraderModules").getAsLong());
		}

		if (!jobject.get("UserModules").isJsonNull()) {
			ui.setUserModules(jobject.get("UserModules").getAsLong());
		}

		// Requiring an array means a non-array value leaves addOns null, just as JSON null does.
		if(!jobject.get("AddOnsArray").isJsonNull() && jobject.get("AddOnsArray").isJsonArray()){		
			JsonArray arr = jobject.getAsJsonArray("AddOnsArray");
			List<UserAddOn> userAddons = new ArrayList<UserAddOn>();
			for(int i = 0; i < arr.size(); i++){
				UserAddOn option = new UserAddOn();
				JsonObject jsonObject = arr.get(i).getAsJsonObject();

				if (!jsonObject.get("AddOnID").isJsonNull()) {
					option.setAddOnId(jsonObject.get("AddOnID").getAsShort());
				}
				if (option.getAddOnId() == 0) {
					option.getAddOnId();
				}

				if (!jsonObject.get("Description").isJsonNull()) {
					option.setDescription(jsonObject.get("Description").getAsString());
				}
				
				
				if (!jsonObject.get("AddOnKeysArray").isJsonNull() && jsonObject.get("AddOnKeysArray").isJsonArray()) {
					JsonArray arrKeys = jsonObject.getAsJsonArray("AddOnKeysArray");
					List<AddOnKey> arrAddOnKeys = new ArrayList<AddOnKey>();
					
										
					// KeyID, Description, ShortCode and Default are read without null checks; a
					// JSON null in any of them makes the getAs call throw, and the whole parse
					// fails.
					for (int j = 0; j < arrKeys.size(); j++) {
						AddOnKey kv = new AddOnKey();
						JsonObject o = arrKeys.get(j).getAsJsonObject();

						kv.setKeyId(o.get("KeyID").getAsInt());
						kv.setDesc(o.get("Description").getAsString());
						kv.setShortCode(o.get("ShortCode").getAsString());
						kv.setDefault(o.get("Default").getAsBoolean());
						
						// Only this add-on key block checks has(), so here KeyValuesArray may be
						// absent. In the two copies for external systems and module subscriptions
						// it must be present.
						if(o.has("KeyValuesArray") && !o.get("KeyValuesArray").isJsonNull() && o.get("KeyValuesArray").isJsonArray()){
							JsonArray arrKeyValues = o.getAsJsonArray("KeyValuesArray");
							kv.setKeys(parseKeysArray(arrKeyValues));
						}	
						
						arrAddOnKeys.add(kv);
					}
					
					option.setAddOnKeys(arrAddOnKeys);
				}	
								
				
				userAddons.add(option);
			}
			ui.setAddOns(userAddons);
		}


		// Each address keeps its type id, description and own KeyID map; fields whose value is
		// JSON null are left unset.
		if (!jobject.get("AddressesArray").isJsonNull() && jobject.get("AddressesArray").isJsonArray()) {
			JsonArray arrAddress = jobject.getAsJsonArray("AddressesArray");
			List<CustomerUserModuleMainAddress> arrCustomerUsers = new ArrayList<CustomerUserModuleMainAddress>();
			for (int i = 0; i < arrAddress.size(); i++) {
				CustomerUserModuleMainAddress cm = new CustomerUserModuleMainAddress();
				JsonObject jsonObjectCustomers = arrAddress.get(i).getAsJsonObject();
				if (!jsonObjectCustomers.get("AddressTypeID").isJsonNull()) {
					cm.setAddressTypeID(jsonObjectCustomers.get("AddressTypeID").getAsInt());
				}

				if (!jsonObjectCustomers.get("Description").isJsonNull()) {
					cm.setDescription(jsonObjectCustomers.get("Description").getAsString());
				}

				if (!jsonObjectCustomers.get("KeyValuesArray").isJsonNull() && jsonObjectCustomers.get("KeyValuesArray").isJsonArray()) {
					JsonArray arrKeys = jsonObjectCustomers.getAsJsonArray("KeyValuesArray");

					cm.setKeysArray(parseKeysArray(arrKeys));
				}				
				
				arrCustomerUsers.add(cm);

			}
			ui.setAddressesArray(arrCustomerUsers);

		}

		// Assigns fields directly rather than through setters; each system may also carry its own
		// add-on list, parsed like the top-level one.
		if (!jobject.get("ExternSystemsArray").isJsonNull() && jobject.get("ExternSystemsArray").isJsonArray()) {
			JsonArray arrSystems = jobject.getAsJsonArray("ExternSystemsArray");
			List<CustomerUserModuleMainExternSystem> arrExternSystem = new ArrayList<CustomerUserModuleMainExternSystem>();
			for (int i = 0; i < arrSystems.size(); i++) {				
				CustomerUserModuleMainExternSystem cm = new CustomerUserModuleMainExternSystem();			
				JsonObject object = arrSystems.get(i).getAsJsonObject();
				
				if (!object.get("SystemID").isJsonNull()) {
					cm.systemId = object.get("SystemID").getAsInt();
				}
				if (!object.get("Description").isJsonNull()) {
					cm.description = object.get("Description").getAsString();
				}
				if (!object.get("KeyValuesArray").isJsonNull() && object.get("KeyValuesArray").isJsonArray()) {
					JsonArray arrKeys = object.getAsJsonArray("KeyValuesArray");
					cm.keysArray = parseKeysArray(arrKeys);
				}
				
				
				if(!object.get("AddOnsArray").isJsonNull() && object.get("AddOnsArray").isJsonArray()){		
					JsonArray arr = object.getAsJsonArray("AddOnsArray");
					List<UserAddOn> userAddons = new ArrayList<UserAddOn>();
					for(int j = 0; j < arr.size(); j++){
						UserAddOn option = new UserAddOn();
						JsonObject jsonObject = arr.get(j).getAsJsonObject();

						if (!jsonObject.get("AddOnID").isJsonNull()) {
							option.setAddOnId(jsonObject.get("AddOnID").getAsShort());
						}

						if (!jsonObject.get("Description").isJsonNull()) {
							option.setDescription(jsonObject.get("Description").getAsString());
						}
						
						
						if (!jsonObject.get("AddOnKeysArray").isJsonNull() && jsonObject.get("AddOnKeysArray").isJsonArray()) {
							JsonArray arrKeys = jsonObject.getAsJsonArray("AddOnKeysArray");
							List<AddOnKey> arrAddOnKeys = new ArrayList<AddOnKey>();
													
							for (int k = 0; k < arrKeys.size(); k++) {
								AddOnKey kv = new AddOnKey();
								JsonObject o = arrKeys.get(k).getAsJsonObject();
								kv.setKeyId(o.get("KeyID").getAsInt());
								kv.setDesc(o.get("Description").getAsString());
								kv.setShortCode(o.get("ShortCode").getAsString());
								kv.setDefault(o.get("Default").getAsBoolean());
								
								// Unlike the top-level add-on block, this requires the
								// KeyValuesArray key to exist on every add-on key.
								if(!o.get("KeyValuesArray").isJsonNull() && o.get("KeyValuesArray").isJsonArray()){
									JsonArray arrKeyValues = o.getAsJsonArray("KeyValuesArray");
									kv.setKeys(parseKeysArray(arrKeyValues));
								}	
								
								arrAddOnKeys.add(kv);
							}
							
							option.setAddOnKeys(arrAddOnKeys);
						}	
										
						
						userAddons.add(option);
					}
					cm.setAddOns(userAddons);
				}				
				
				
				arrExternSystem.add(cm);
			}
			ui.setExternSystem(arrExternSystem);

		}


		// The profile-wide settings map that getKeyValue reads.
		if (!jobject.get("KeyValuesArray").isJsonNull() && jobject.get("KeyValuesArray").isJsonArray()) {
			JsonArray arrKeys = jobject.getAsJsonArray("KeyValuesArray");	
			ui.setKeysArray(parseKeysArray(arrKeys));
		}

		// Each subscription's has-flag and id feed hasModule and getModule. Its counters, dates,
		// key map and add-ons are parsed alongside.
		if (!jobject.get("ModuleSubsArray").isJsonNull() && jobject.get("ModuleSubsArray").isJsonArray()) {
			JsonArray arrModuleSubs = jobject.getAsJsonArray("ModuleSubsArray");
			List<UserModuleSub> moduleSubs = new ArrayList<UserModuleSub>();
			for (int i = 0; i < arrModuleSubs.size(); i++) {
				UserModuleSub ms = new UserModuleSub();
				JsonObject jsonObjectUserModules = arrModuleSubs.get(i).getAsJsonObject();

				if (!jsonObjectUserModules.get("CustomerUserHasModuleSub").isJsonNull()) {
					ms.setCustomerUserHasModuleSub(jsonObjectUserModules.get("CustomerUserHasModuleSub").getAsBoolean());
				}
				if (!jsonObjectUserModules.get("ModuleSubID").isJsonNull()) {
					ms.setModuleSubId(jsonObjectUserModules.get("ModuleSubID").getAsInt());
				}
				if (!jsonObjectUserModules.get("Description").isJsonNull()) {
					ms.setDesc(jsonObjectUserModules.get("Description").getAsString());
				}
				if (!jsonObjectUserModules.get("MaxFunctionCalls").isJsonNull()) {
					ms.setMaxFunctionCalls(jsonObjectUserModules.get("MaxFunctionCalls").getAsInt());
				}

				
				// A new Gson with the JsonDateConverter over the shared df is built for each
				// subscription and used only to turn the date fields below into Date objects.
				GsonBuilder datebuilder = new GsonBuilder();
				datebuilder.registerTypeAdapter(Date.class, new JsonDateConverter(df));
				Gson dateParser = datebuilder.create();
				
				if (!jsonObjectUserModules.get("LastFunctionCallReset").isJsonNull()) {					
					ms.setLastFunctionCallReset(dateParser.fromJson(jsonObjectUserModules.get("LastFunctionCallReset"), Date.class));
				}
				if (!jsonObjectUserModules.get("DemoFrom").isJsonNull()) {
					ms.setDemoFrom(dateParser.fromJson(jsonObjectUserModules.get("DemoFrom"), Date.class));
				}
				if (!jsonObjectUserModules.get("DemoTo").isJsonNull()) {
					ms.setDemoTo(dateParser.fromJson(jsonObjectUserModules.get("DemoTo"), Date.class));
				}

				if (!jsonObjectUserModules.get("FullFrom").isJsonNull()) {
					ms.setFullFrom(dateParser.fromJson(jsonObjectUserModules.get("FullFrom"), Date.class));
				}
				if (!jsonObjectUserModules.get("FullTo").isJsonNull()) {
					ms.setFullTo(dateParser.fromJson(jsonObjectUserModules.get("FullTo"), Date.class));
				}
				
				if (!jsonObjectUserModules.get("KeyValuesArray").isJsonNull() && jsonObjectUserModules.get("KeyValuesArray").isJsonArray()) {
					JsonArray arrKeys = jsonObjectUserModules.getAsJsonArray("KeyValuesArray");				
					ms.setKeys(parseKeysArray(arrKeys));
				}				
							
				

				// Same add-on parsing as for external systems, attached to this subscription; it
				// needs KeyValuesArray present on every add-on key.
				if(!jsonObjectUserModules.get("AddOnsArray").isJsonNull() && jsonObjectUserModules.get("AddOnsArray").isJsonArray()){		
					JsonArray arr = jsonObjectUserModules.getAsJsonArray("AddOnsArray");
					List<UserAddOn> userAddons = new ArrayList<UserAddOn>();
					for(int j = 0; j < arr.size(); j++){
						UserAddOn option = new UserAddOn();
						JsonObject jsonObject = arr.get(j).getAsJsonObject();

						if (!jsonObject.get("AddOnID").isJsonNull()) {
							option.setAddOnId(jsonObject.get("AddOnID").getAsShort());
						}							
						if (!jsonObject.get("Description").isJsonNull()) {
							option.setDescription(jsonObject.get("Description").getAsString());
						}							
						if (!jsonObject.get("AddOnKeysArray").isJsonNull() && jsonObject.get("AddOnKeysArray").isJsonArray()) {
							JsonArray arrKeys = jsonObject.getAsJsonArray("AddOnKeysArray");
							List<AddOnKey> arrAddOnKeys = new ArrayList<AddOnKey>();
													
							for (int k = 0; k < arrKeys.size(); k++) {
								AddOnKey kv = new AddOnKey();
								JsonObject o = arrKeys.get(k).getAsJsonObject();
								kv.setKeyId(o.get("KeyID").getAsInt());
								kv.setDesc(o.get("Description").getAsString());
								kv.setShortCode(o.get("ShortCode").getAsString());
								kv.setDefault(o.get("Default").getAsBoolean());
								
								if(!o.get("KeyValuesArray").isJsonNull() && o.get("KeyValuesArray").isJsonArray()){
									JsonArray arrKeyValues = o.getAsJsonArray("KeyValuesArray");
									kv.setKeys(parseKeysArray(arrKeyValues));
								}	
								
								arrAddOnKeys.add(kv);
							}						
							option.setAddOnKeys(arrAddOnKeys);
						}	
										
						
						userAddons.add(option);
					}
					ms.setAddOns(userAddons);
				}					
				
				
				
				moduleSubs.add(ms);

			}
			ui.setModuleSubs(moduleSubs);
		}

		// Each role keeps its id, description, a list of short values from "ModuleSubs" and its
		// own KeyID map.
		if (!jobject.get("RolesArray").isJsonNull() && jobject.get("RolesArray").isJsonArray()) {
			JsonArray arrJsonRoles = jobject.getAsJsonArray("RolesArray");
			List<UserRole> arrRoles = new ArrayList<UserRole>();
			for (int i = 0; i < arrJsonRoles.size(); i++) {
				UserRole role = new UserRole();
				JsonObject jsonObjectRole = arrJsonRoles.get(i).getAsJsonObject();

				if (!jsonObjectRole.get("RoleID").isJsonNull()) {
					role.setRoleId((jsonObjectRole.get("RoleID").getAsInt()));
				}

				if (!jsonObjectRole.get("Description").isJsonNull()) {
					role.setDesc(jsonObjectRole.get("Description").getAsString());
				}

				if (!jsonObjectRole.get("ModuleSubs").isJsonNull() && jsonObjectRole.get("ModuleSubs").isJsonArray()) {
					JsonArray arrModuleSubs = jsonObjectRole.getAsJsonArray("ModuleSubs");
					List<Short> arrModules = new ArrayList<Short>();
					for (int j = 0; j < arrModuleSubs.size(); j++) {
						// Each element must be numeric; getAsShort narrows it to a short.
						arrModules.add(arrModuleSubs.get(j).getAsShort());
					}

					role.setModuleSubs(arrModules);
				}
				
				if (!jsonObjectRole.get("KeyValuesArray").isJsonNull() && jsonObjectRole.get("KeyValuesArray").isJsonArray()) {
					JsonArray arrKeys = jsonObjectRole.getAsJsonArray("KeyValuesArray");

					role.setKeys(parseKeysArray(arrKeys));
				}
				arrRoles.add(role);
			}
			ui.setRoles(arrRoles);
		}

		// Arrays that were JSON null or not arrays leave the matching lists null, not empty, which
		// the null checks in the lookup helpers rely on.
		return ui;
	}

	/**
	 * Malformed JSON surfaces as JsonSyntaxException from Gson. The Date adapter registered here
	 * is separate from the parser that deserialize builds for module dates.
	 */
	public static UserInfo fromJson(String json) throws JsonSyntaxException {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(UserInfo.class, new UserInfo());
		builder.registerTypeAdapter(Date.class, new JsonDateConverter(df));
		return builder.create().fromJson(json, UserInfo.class);
	}
	
	
	/**
	 * Returns null for a null array, otherwise a map of KeyID to entry in first-seen order. Each
	 * element needs non-null Value, KeyID and Description and a ValueBinary key, or the getAs
	 * calls or isJsonNull throw.
	 */
	private LinkedHashMap<Integer, KeyValue> parseKeysArray(JsonArray data){
		if (data != null && !data.isJsonNull()) {							
			LinkedHashMap<Integer, KeyValue> arrKeys = new LinkedHashMap<Integer, KeyValue>();
			
			for (int i = 0; i < data.size(); i++) {
				KeyValue kv = new KeyValue();
				JsonObject o = data.get(i).getAsJsonObject();

				kv.Value = o.get("Value").getAsString();
				kv.KeyID = o.get("KeyID").getAsInt();
				kv.Description = o.get("Description").getAsString();
				
				if(!o.get("ValueBinary").isJsonNull()){
					// getBytes encodes the JSON string's text with the platform default charset;
					// the text is not decoded in any other way.
					kv.ValueBinary = o.get("ValueBinary").getAsString().getBytes();
				}
								
				// A repeated KeyID replaces the earlier entry but keeps its first position. For
				// example, ids 5, 3, 5 give the order 5, 3, with key 5 holding the second entry.
				arrKeys.put(kv.KeyID, kv);
			}
			
			return arrKeys;
		}
		return null;
	}
	

}
