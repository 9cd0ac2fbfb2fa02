/*
 * Holds one key/value pair, usually a Param key and its value. It merges a varargs set of pairs
 * into a HashMap, or into that map's Gson JSON text, for a request body.
 */
package com.ralbetro.appupdatelibrary.okhttp.constant;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 配合使用和{@link HttpConst.Param}中标签的对象
 */
public class PackBean {
    String key;
    Object value;

    public PackBean(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * If two beans share a key, the later one overwrites the earlier one. Null or empty input
     * returns "", not "{}".
     */
    public static String buildSendStr(PackBean... beans) {
        if (beans == null || beans.length < 1) return "";
        Map<String, Object> params = new HashMap<>();
        for (PackBean b : beans) {
            params.put(b.getKey(), b.getValue());
        }
        return new Gson().toJson(params);
    }

    /**
     * Same merge as buildSendStr, but returns a new mutable map. A null element in the array
     * throws NullPointerException.
     */
    public static Map<String, Object> buildSendMap(PackBean... beans) {
        if (beans == null || beans.length < 1) return new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        for (PackBean b : beans) {
            params.put(b.getKey(), b.getValue());
        }
        return params;
    }

}
