/*
 * Keeps the game version string in the "GameVersionCache" preferences file through a single
 * eagerly created instance. Each call runs ensurePrefs first, which fetches the handle again if
 * the one taken at construction was null.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * 游戏版本号
 *
 */
public class GameVersionCache extends PrefsCache<String> {
    private static GameVersionCache instance = new GameVersionCache();

    private SharedPreferences prefs = ImgoGameApplicationWrapper.getSharedPreferences("GameVersionCache");

    private GameVersionCache() {
    }

    public static GameVersionCache getInstance() {
        return instance;
    }

    private void ensurePrefs() {
        if (prefs == null) {
            prefs = ImgoGameApplicationWrapper.getSharedPreferences("GameVersionCache");
        }
    }

    public void setGameVersion(@Nullable String gameVersion) {
        ensurePrefs();
        // A null or empty argument is replaced by the host app's version name from the wrapper.
        // For example, setGameVersion("") stores that version name instead of an empty string.
        if (TextUtils.isEmpty(gameVersion)) {
            gameVersion = ImgoGameApplicationWrapper.getVersionName();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.imgo.gamesdk.gameVersion", gameVersion);
        applyQuietly(editor);
    }

    public String getGameVersion() {
        ensurePrefs();
        // Returns "" only while nothing has been stored.
        return prefs.getString("com.imgo.gamesdk.gameVersion", "");
    }
}
