/*
 * Maps one add-on key from JSON through Gson's SerializedName names onto private fields with
 * getters and setters. It also finds one of its KeyValue entries, either by an integer code or by
 * the code an EKey constant returns.
 */
package de.brilevia.object;

import com.google.gson.annotations.SerializedName;

import de.brilevia.enums.EKey;

import java.util.LinkedHashMap;

public class AddOnKey {

    @SerializedName("KeyID")
    private int keyId;
    @SerializedName("Description")
    private String desc;
    @SerializedName("ShortCode")
    private String shortCode;
    @SerializedName("Default")
    private boolean isDefault;
    /**
     * Entries are keyed by integer code, and LinkedHashMap keeps them in the order they were put.
     */
    @SerializedName("KeyValuesArray")
    private LinkedHashMap<Integer, KeyValue> keys;

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public LinkedHashMap<Integer, KeyValue> getKeys() {
        return keys;
    }

    public void setKeys(LinkedHashMap<Integer, KeyValue> keys) {
        this.keys = keys;
    }

    /**
     * Passes the constant's code to the Integer overload, so both lookups share one path.
     */
    public KeyValue getKeyValue(EKey key) {
        return getKeyValue(key.getCode());
    }


    /**
     * Returns null when no entry has this code. Gson or setKeys must have filled keys before this
     * is called.
     */
    public KeyValue getKeyValue(Integer keyCode) {
        return keys.get(keyCode);
    }
}
