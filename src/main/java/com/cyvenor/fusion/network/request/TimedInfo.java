/*
 * Holds an item's id, hint, tag, title, url and expiry time. Accessors store and return values
 * unchanged, except getHint.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * \brief timed info
 */
public class TimedInfo {
    private String id;
    private String hint;
    private String tag;
    private String title;
    private String url;
    /**
     * expireTime is 0 until setExpireTime runs, and it keeps whatever unit the caller passes.
     */
    private long expireTime;
    private Bundle extras = null;

    public TimedInfo() {
    }

    public String getId() {
        return id;
    }

    public void setExpireTime(long value) {
        expireTime = value;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    /**
     * A null or zero-length hint comes back as "", so callers need no null check.
     */
    public String getHint() {
        return TextUtils.isEmpty(this.hint) ? "" : this.hint;
    }

    public void setHint(String value) {
        this.hint = value;
    }

    public Bundle getExtras() {
        return extras;
    }
}
