/*
 * Keeps a single launch-mode flag in the "ImgoLaunchCache" preferences file through one eagerly
 * created instance. It offers boxed and primitive forms of the setter and the getter. Reads and
 * writes call ensurePrefs first, which fetches the handle again if it was null.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * 启动模式
 *
 */
public class LaunchCache extends PrefsCache<Boolean> {
    private static LaunchCache instance = new LaunchCache();

    private SharedPreferences prefs = ImgoGameApplicationWrapper.getSharedPreferences("ImgoLaunchCache");

    private LaunchCache() {
    }

    public static LaunchCache getInstance() {
        return instance;
    }

    private void ensurePrefs() {
        if (prefs == null) {
            prefs = ImgoGameApplicationWrapper.getSharedPreferences("ImgoLaunchCache");
        }
    }

    public void setLaunchModel(Boolean isLaunchModel) {
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("com.imgo.gamesdk.launchModel", isLaunchModel);
        applyQuietly(editor);
    }

    public void setLaunchModel(boolean isLaunchModel) {
        // Boxes the primitive argument and delegates, so both overloads write the same key.
        setLaunchModel(Boolean.valueOf(isLaunchModel));
    }

    public Boolean getLaunchModel() {
        ensurePrefs();
        // An unset flag reads as true, so launch mode counts as on until it is explicitly stored
        // as false.
        return prefs.getBoolean("com.imgo.gamesdk.launchModel", true);
    }

    /**
     * Unboxes getLaunchModel, so it also reports true when nothing has been stored.
     */
    public boolean isLaunchModel() {
        return getLaunchModel();
    }
}
