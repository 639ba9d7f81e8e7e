/*
 * Adds app, user, device and session strings and a Bundle of extras to the parameter map inherited
 * from QueryParams. These fields sit beside that map and no code here writes them into it, so
 * copyTo copies only entries added with put.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;

public class ExtendedQueryParams extends QueryParams {
    private String appId;
    private String userId;
    private String deviceId;
    private String sessionId;
    private Bundle extras = null;

    public ExtendedQueryParams() {
        super();
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Keeps the Bundle reference itself, not a copy, so changes the caller later makes to it show
     * through getExtras; it stays null until this runs.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setAppId(String value) {
        appId = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String value) {
        userId = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String value) {
        deviceId = value;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String value) {
        sessionId = value;
    }

    public Bundle getExtras() {
        return extras;
    }
}
