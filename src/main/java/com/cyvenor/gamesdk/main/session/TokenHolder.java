/*
 * Keeps a single token in a static field shared by every caller and instance.
 */
package com.cyvenor.gamesdk.main.session;

import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.ProviderBase;

/**
 * Token存储持有.
 */

public class TokenHolder extends ProviderBase {

    @Nullable
    private static String token;

    public TokenHolder() {

    }

    /**
     * Returns null until setToken has been called with a value.
     */
    public static String getToken() {
        return token;
    }

    public static void setToken(@Nullable String token) {
        TokenHolder.token = token;
    }
}
