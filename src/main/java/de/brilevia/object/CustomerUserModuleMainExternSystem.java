/*
 * Describes one external system with key values by code and a list of user add-ons. Lookups go
 * from an EKey to a string value, or from an EAddOn to its UserAddOn and then to an AddOnKey by
 * short code.
 */
package de.brilevia.object;

import de.brilevia.enums.EAddOn;
import de.brilevia.enums.EKey;

import java.util.LinkedHashMap;
import java.util.List;

public class CustomerUserModuleMainExternSystem {
    public int systemId;
    public String description;
    public LinkedHashMap<Integer, KeyValue> keysArray;
    private List<UserAddOn> addOns;



    /**
     * Returns an empty string, never null, when the map is missing or empty, when the code has no
     * entry, or when the entry's Value is null.
     */
    public String getKeyValue(EKey keyId) {
        if (keysArray == null || keysArray.size() == 0) {
            return "";
        }
        KeyValue keyValue = keysArray.get(keyId.getCode());
        if (keyValue == null || keyValue.Value == null) {
            return "";
        }
        return keysArray.get(keyId.getCode()).Value;
    }





    public AddOnKey getAddOnKey(EAddOn addOn, String shortCode) {
        if (addOns == null || addOns.size() == 0) {
            return null;
        }
        UserAddOn userAddOn = getAddOn(addOn);
        if (userAddOn != null) {
           return userAddOn.getKeyByShortCode(shortCode);
        }
        return null;
    }

    /**
     * Scans the list and returns the first add-on whose id equals the enum's code, or null.
     */
    public UserAddOn getAddOn(EAddOn addOn) {
        if (addOns == null || addOns.size() == 0) {
            return null;
        }

        for (UserAddOn userAddOn : addOns) {
            if (userAddOn.getAddOnId() == addOn.getCode()) {
                return userAddOn;
            }
        }

        return null;
    }

    public List<UserAddOn> getAddOns() {
        return addOns;
    }

    public void setAddOns(List<UserAddOn> addOns) {
        this.addOns = addOns;
    }

    /**
     * The text form is the description alone, which may be null.
     */
    @Override
    public String toString() {
        return this.description;
    }
}
