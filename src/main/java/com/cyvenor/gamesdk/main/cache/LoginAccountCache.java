/*
 * Keeps the last login account string in its own "LastLoginAccountCache" preferences file. Its key
 * text matches UserInfoCache's account key, but the files differ, so UserInfoCache.clearUserInfo
 * leaves this value in place.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public class LoginAccountCache extends PrefsCache<String> {
    private static LoginAccountCache instance = new LoginAccountCache();

    private SharedPreferences prefs = ImgoGameApplicationWrapper.getSharedPreferences("LastLoginAccountCache");

    private LoginAccountCache() {
    }

    public static LoginAccountCache getInstance() {
        return instance;
    }

    private void ensurePrefs() {
        if (prefs == null) {
            prefs = ImgoGameApplicationWrapper.getSharedPreferences("LastLoginAccountCache");
        }
    }

    public void setLoginAccount(String loginAccount) {
        // Any exception from fetching the preferences or editing them is printed and swallowed, so
        // a failed save leaves the old value without telling the caller.
        try {
            ensurePrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("com.imgo.gamesdk.LoginAccount", loginAccount);
            applyQuietly(editor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getLoginAccount() {
        try {
            ensurePrefs();
            return prefs.getString("com.imgo.gamesdk.LoginAccount", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
