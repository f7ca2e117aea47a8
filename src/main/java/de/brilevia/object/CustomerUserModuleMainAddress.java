/*
 * Holds an address type's description and its key values by integer code, and looks one of them up
 * for an EAddressType.
 */
package de.brilevia.object;

import de.brilevia.enums.EAddressType;

import java.util.LinkedHashMap;

public class CustomerUserModuleMainAddress {

    private Integer AddressTypeID;
    private String Description;
    private LinkedHashMap<Integer, KeyValue> KeysArray;

    public Integer getAddressTypeID() {
        return AddressTypeID;
    }
    public void setAddressTypeID(Integer addressTypeID) {
        AddressTypeID = addressTypeID;
    }
    public String getDescription() {
        return Description;
    }
    public void setDescription(String description) {
        Description = description;
    }
    public LinkedHashMap<Integer, KeyValue> getKeysArray() {
        return KeysArray;
    }
    public void setKeysArray(LinkedHashMap<Integer, KeyValue> keysArray) {
        KeysArray = keysArray;
    }

    /**
     * Returns null for a null or empty map and for a code with no entry, so callers need a null
     * check in every case.
     */
    public KeyValue getKey(EAddressType addressType) {
        if (KeysArray == null || KeysArray.size() == 0) {
            return null;
        }
        KeyValue keyValue = KeysArray.get(addressType.getCode());
        return keyValue;
    }
}
