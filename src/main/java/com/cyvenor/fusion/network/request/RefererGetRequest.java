package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * A plain GET of a page's URL, sent with its Referer.
 */
public class RefererGetRequest {
    private String url;
    private String referer;
    private Bundle extra;

    public RefererGetRequest(String url, String referer, Bundle extra) {
        this.url = url;
        this.referer = referer;
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }

    public Bundle getExtra() {
        return extra;
    }
}
