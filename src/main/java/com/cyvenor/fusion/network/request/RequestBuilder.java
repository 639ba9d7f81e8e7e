/*
 * Collects request identity strings and a Bundle of extras through chained with* calls, each
 * writing one field, and exposes several of them through getters.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * Each with* method stores its value and returns this so calls can chain, as in new
 * RequestBuilder().withAppId(a).withAppKey(u). Calling one twice keeps the last value. No method
 * checks its argument.
 */
public class RequestBuilder {
    private String appId;
    private String userId;
    private String deviceId;
    private String sessionId;
    private String region;
    private String platform;
    private String language;
    private Bundle extras = null;

    /**
     * Keeps the Bundle reference itself, so later changes to that Bundle show through getExtras.
     */
    public RequestBuilder withExtras(Bundle value) {
        extras = value;
        return this;
    }

    public RequestBuilder withAppId(String value) {
        this.appId = value;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Writes userId, which getUserId returns.
     */
    public RequestBuilder withAppKey(String value) {
        this.userId = value;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Writes deviceId, which getDeviceId returns.
     */
    public RequestBuilder withChannelId(String value) {
        this.deviceId = value;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Writes sessionId, which getSessionId returns.
     */
    public RequestBuilder withUserId(String value) {
        this.sessionId = value;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public RequestBuilder withVersionCode(String value) {
        this.region = value;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public RequestBuilder withUserToken(String value) {
        this.language = value;
        return this;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Writes platform, which getPlatform returns.
     */
    public RequestBuilder withUrl(String platform) {
        this.platform = platform;
        return this;
    }
}
