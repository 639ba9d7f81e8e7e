/*
 * String-to-string parameter store whose typed getters parse on read. Each typed getter returns
 * null, or the given default for getInt, when getString yields null. A malformed number throws
 * NumberFormatException.
 */
package com.cyvenor.fusion;

import java.util.HashMap;
import java.util.Map;

public class MangoParameters {

    private Map<String, String> values = new HashMap<String, String>();

    public MangoParameters() {
    }

    public MangoParameters(Map<String, String> parameters) {
        this();
        // A null map yields an empty store; entries are copied, so later changes to the source map
        // are not seen.
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                put(key, parameters.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Boolean getBoolean(String key) {
        String value = getString(key);
        // Boolean.parseBoolean never throws: anything but true, in any letter case, reads as
        // false.
        return value == null ? null : Boolean.parseBoolean(value);
    }

    public Byte getByte(String key) {
        String value = getString(key);
        // Out-of-range text throws, e.g. 200 exceeds the byte maximum of 127.
        return value == null ? null : Byte.parseByte(value);
    }

    public Double getDouble(String key) {
        String value = getString(key);
        return value == null ? null : Double.parseDouble(value);
    }

    public Float getFloat(String key) {
        String value = getString(key);
        return value == null ? null : Float.parseFloat(value);
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    public Long getLong(String key) {
        String value = getString(key);
        return value == null ? null : Long.parseLong(value);
    }

    public Short getShort(String key) {
        String value = getString(key);
        return value == null ? null : Short.parseShort(value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        // A key stored with a null value returns null, not the default, because the key's presence
        // is checked rather than its value.
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

}
