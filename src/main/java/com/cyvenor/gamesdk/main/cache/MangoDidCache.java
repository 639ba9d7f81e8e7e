/*
 * A process-wide singleton that stores one did string in the "MangoDidCache" preferences, writing
 * it through applyQuietly and reading "UN_KNOW" while none is stored.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * 平台游戏中心的 did
 *
 */
public class MangoDidCache extends PrefsCache<String> {
    private static MangoDidCache instance = new MangoDidCache();

    private SharedPreferences prefs = ImgoGameApplicationWrapper.getSharedPreferences("MangoDidCache");

    private MangoDidCache() {
    }

    public static MangoDidCache getInstance() {
        return instance;
    }

    /**
     * If the preferences were null when the singleton was built, each access asks for them again
     * before use.
     */
    private void ensurePrefs() {
        if (prefs == null) {
            prefs = ImgoGameApplicationWrapper.getSharedPreferences("MangoDidCache");
        }
    }

    public void setMangoDid(String did) {
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.imgo.gamesdk.mangoDid", did);
        applyQuietly(editor);
    }

    public String getMangoDid() {
        ensurePrefs();
        return prefs.getString("com.imgo.gamesdk.mangoDid", "UN_KNOW");
    }
}
