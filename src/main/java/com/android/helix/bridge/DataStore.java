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

    public DataStore(HashMap<String, String> localData) {
        store.putAll(localData);
    }

    public String get(String key) {
        String value = null;
        if (!TextUtils.isEmpty(key) && store.containsKey(key)) {
            value = store.get(key);
        }
        return value;
    }

    public boolean put(String key, String value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            store.put(key, value);
            result = true;
        }
        return result;
    }

    public boolean remove(String key) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            store.remove(key);
            result = true;
        }
        return result;
    }

    @JavascriptInterface
    public boolean setValue(Object paramObject) {
        String str1 = "";
        String str2 = "";
        try {
            JSONObject jSONObject = (JSONObject) paramObject;
            str1 = jSONObject.optString("key", "");
            str2 = jSONObject.optString("value", "");
        } catch (Exception exception) {
        }
        return put(str1, str2);
    }

    @JavascriptInterface
    public String getValue(Object paramObject) {
        String str1 = "";
        try {
            JSONObject jSONObject = (JSONObject) paramObject;
            str1 = jSONObject.optString("key", "");
        } catch (Exception exception) {
        }
        String str2 = get(str1);
        String str3 = "{}";
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("key", str1);
            if (TextUtils.isEmpty(str2)) {
                str2 = "";
            }
            jSONObject.put("value", str2);
            str3 = jSONObject.toString();
        } catch (Exception exception) {
        }
        return str3;
    }

    @JavascriptInterface
    public boolean removeValue(Object paramObject) {
        String str1 = "";
        try {
            JSONObject jSONObject = (JSONObject) paramObject;
            str1 = jSONObject.optString("key", "");
        } catch (Exception exception) {
        }
        return remove(str1);
    }

    @JavascriptInterface
    public boolean containsKey(Object paramObject) {
        String str1 = "";
        try {
            JSONObject jSONObject = (JSONObject) paramObject;
            str1 = jSONObject.optString("key", "");
        } catch (Exception ex) {
        }
        boolean flag = false;
        if (!TextUtils.isEmpty(str1)) {
            flag = store.containsKey(str1);
        }
        return flag;
    }
}
