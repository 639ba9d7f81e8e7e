/*
 * Keeps one cn string in the "ImgoCNCache" preferences file through a single eagerly created
 * instance. Both methods call ensurePrefs first, which fetches the handle again if the one taken
 * at construction was null.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * 平台游戏中心的 cn
 *
 */
public class CnCache extends PrefsCache<String> {
    private static CnCache instance = new CnCache();

    private SharedPreferences prefs = ImgoGameApplicationWrapper.getSharedPreferences("ImgoCNCache");

    private CnCache() {
    }

    public static CnCache getInstance() {
        return instance;
    }

    private void ensurePrefs() {
        if (prefs == null) {
            prefs = ImgoGameApplicationWrapper.getSharedPreferences("ImgoCNCache");
        }
    }

    public void setCn(String cn) {
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.imgo.gamesdk.cn", cn);
        applyQuietly(editor);
    }

    public String getCn() {
        ensurePrefs();
        // An unset value reads as "UN_KNOW" rather than "", so a value that was never stored can
        // be told apart from an explicitly stored empty string.
        return prefs.getString("com.imgo.gamesdk.cn", "UN_KNOW");
    }
}
