/*
 * Collects request parameters as string key-value pairs in a HashMap and copies them into a
 * caller's map.
 */
package com.cyvenor.fusion.network.request;

import com.cyvenor.fusion.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class QueryParams {
    private HashMap<String, String> params = new HashMap<>();

    public QueryParams() {
    }

    /**
     * Converts with String.valueOf and reuses the String overload, so put("n", 42) stores "42".
     */
    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void put(String key, String value) {
        params.put(key, StringUtils.filterString(value, ""));
    }

    /**
     * Keys already present in outer are overwritten.
     */
    public void copyTo(Map<String, String> outer) {
        outer.putAll(params);
    }
}
