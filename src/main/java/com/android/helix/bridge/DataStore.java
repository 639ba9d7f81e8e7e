/*
 * Holds a string-to-string map, seeded at construction by copying the given map's entries, behind
 * plain Java get/put/remove methods and JavaScript-facing wrappers that read "key" and "value"
 * from a JSONObject param. When the param cannot be cast, a wrapper falls back to the empty key,
 * which every operation rejects. The map is an unsynchronized HashMap.
 */
package com.android.helix.bridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * DataStore - Helix JS Bridge
 */
public class DataStore {
    private HashMap<String, String> store = new HashMap<>();

    /**
     * Later changes to localData do not affect the store; a null map throws NullPointerException.
     */
    public DataStore(HashMap<String, String> localData) {
        store.putAll(localData);
    }

    /**
     * Returns null for an empty key or an absent key, and also for a key that put mapped to null.
     */
    public String get(String key) {
        String value = null;
        if (!TextUtils.isEmpty(key) && store.containsKey(key)) {
            value = store.get(key);
        }
        return value;
    }

    /**
     * Returns true for any non-empty key, whether it adds or replaces an entry; a null value is
     * stored as given.
     */
    public boolean put(String key, String value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            store.put(key, value);
            result = true;
        }
        return result;
    }

    /**
     * Returns true for any non-empty key, even when the key was absent.
     */
    public boolean remove(String key) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            store.remove(key);
            result = true;
        }
        return result;
    }

    @JavascriptInterface
    public boolean setValue(Object param) {
        String key = "";
        String value = "";
        try {
            JSONObject json = (JSONObject) param;
            key = json.optString("key", "");
            value = json.optString("value", "");
        } catch (Exception exception) {
        }
        return put(key, value);
    }

    /**
     * Always echoes the key. An absent or empty value becomes "", e.g. {"key":"x"} with no entry
     * for x returns {"key":"x","value":""}. "{}" comes back only if building the response throws.
     */
    @JavascriptInterface
    public String getValue(Object param) {
        String key = "";
        try {
            JSONObject json = (JSONObject) param;
            key = json.optString("key", "");
        } catch (Exception exception) {
        }
        String value = get(key);
        String result = "{}";
        try {
            JSONObject json = new JSONObject();
            json.put("key", key);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            json.put("value", value);
            result = json.toString();
        } catch (Exception exception) {
        }
        return result;
    }

    @JavascriptInterface
    public boolean removeValue(Object param) {
        String key = "";
        try {
            JSONObject json = (JSONObject) param;
            key = json.optString("key", "");
        } catch (Exception exception) {
        }
        return remove(key);
    }

    /**
     * Checks the map directly, so an entry whose value is null still counts as present; an empty
     * key returns false.
     */
    @JavascriptInterface
    public boolean containsKey(Object param) {
        String key = "";
        try {
            JSONObject json = (JSONObject) param;
            key = json.optString("key", "");
        } catch (Exception ex) {
        }
        boolean contains = false;
        if (!TextUtils.isEmpty(key)) {
            contains = store.containsKey(key);
        }
        return contains;
    }
}
