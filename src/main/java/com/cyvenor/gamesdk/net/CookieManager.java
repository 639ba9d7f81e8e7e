/*
 * Keeps one process-wide map from a caller-chosen key to the first name=value pair of a response's
 * Set-Cookie headers. Callers pass a key and OkHttp response headers to saveCookie, then read the
 * stored pair back with getCookie using the same key.
 */
package com.cyvenor.gamesdk.net;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.NoProguard;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;

/**
 * Cookie管理器
 * <p>
 * * 保存Cookie
 * * 获取Cookie
 */
public final class CookieManager implements NoProguard {

    /**
     * Created eagerly in the static block, so getCookieManager always returns this one instance.
     */
    private static CookieManager sCookieManager;

    /**
     * A ConcurrentHashMap, which lets threads read and store cookies without extra locking; a
     * later save under the same key replaces the earlier value.
     */
    private ConcurrentHashMap<String, String> cookieMap;

    static {
        sCookieManager = new CookieManager();
    }

    private CookieManager() {
        cookieMap = new ConcurrentHashMap<>();
    }

    public static CookieManager getCookieManager() {
        return sCookieManager;
    }

    @Nullable
    public String getCookie(String cookieKey) {
        return cookieMap == null ? null : cookieMap.get(cookieKey);
    }

    public void saveCookie(String cookieKey, Headers headers) {
        if (headers == null || TextUtils.isEmpty(cookieKey)) {
            return;
        }

        // 可能有多个Cookie，这里只保存第一个
        List<String> setCookies = headers.values("set-cookie");
        if (setCookies == null || setCookies.size() == 0) {
            return;
        }
        // Keeps only the part before the first ';', dropping attributes: "sid=abc; Path=/" is
        // stored as "sid=abc", and a header that starts with ';' gives an empty string, which is
        // not stored.
        String cookie = setCookies.get(0).split(";")[0];
        if (cookie.length() != 0) {
            cookieMap.put(cookieKey, cookie);
        }
    }
}
