/*
 * Keeps one app id string in the "AppidCache" preferences file through a single eagerly created
 * instance. The preferences handle is fetched when the instance is built and fetched again by
 * ensurePrefs if it was null, so every read and write calls ensurePrefs first.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * 平台游戏中心的 appId
 *
 */
public class AppIdCache extends PrefsCache<String> {
    private static final String TAG = AppIdCache.class.getSimpleName();
    private static AppIdCache instance = new AppIdCache();

    private SharedPreferences prefs = ImgoGameApplicationWrapper.getSharedPreferences("AppidCache");

    private AppIdCache() {
    }

    public static AppIdCache getInstance() {
        return instance;
    }

    private void ensurePrefs() {
        if (prefs == null) {
            prefs = ImgoGameApplicationWrapper.getSharedPreferences("AppidCache");
        }
    }

    public void setAppId(String appId) {
        ensurePrefs();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.imgo.gamesdk.appid", appId);
        // The write is applied asynchronously through PrefsCache, and any exception it throws is
        // dropped.
        applyQuietly(editor);
    }

    public String getAppId() {
        ensurePrefs();
        // Returns an empty string until an id has been stored.
        return prefs.getString("com.imgo.gamesdk.appid", "");
    }
}
