package de.brilevia.object;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A role of the user with the module subs it grants and its keys.
 */
public class UserRole {
    private int roleId;
    private String desc;
    private List<Short> moduleSubs;
    private LinkedHashMap<Integer, KeyValue> keys;

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setModuleSubs(List<Short> moduleSubs) {
        this.moduleSubs = moduleSubs;
    }

    public void setKeys(LinkedHashMap<Integer, KeyValue> keys) {
        this.keys = keys;
    }
}
