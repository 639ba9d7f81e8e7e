/*
 * Holds descriptive strings, a numeric level and a Bundle of extras for one item, each with a
 * plain getter and setter. getMessage is the only getter that alters what it returns.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;
import android.text.TextUtils;

public class ExtraInfo {
    private String name;
    private String type;
    private String key;
    private String value;
    private String message;
    /**
     * level is 0 until setLevel runs.
     */
    private int level;
    private Bundle extras = null;

    public ExtraInfo() {
    }

    public String getName() {
        return name;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public int getLevel() {
        return level;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so this never returns null:
     * an unset message and "" both come back as "".
     */
    public String getMessage() {
        return TextUtils.isEmpty(message) ? "" : message;
    }

    public Bundle getExtras() {
        return extras;
    }
}
