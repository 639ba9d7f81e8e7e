/*
 * Holds a request's token, sign, nonce, timestamp and version strings with plain getters and
 * setters; all start null and take any value, null included.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;

public class RequestData {
    private String token;
    private String sign;
    private String nonce;
    /**
     * timestamp is kept as a String, so whoever calls setTimestamp decides its format.
     */
    private String timestamp;
    private String version;
    private Bundle extras = null;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Bundle getExtras() {
        return extras;
    }
}
