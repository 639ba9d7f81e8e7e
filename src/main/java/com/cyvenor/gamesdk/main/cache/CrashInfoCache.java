/*
 * Stores one crash reason under that crash's own key in the "ImgoGameSDKCrashInfo" preferences
 * file.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

import com.cyvenor.gamesdk.crashhandler.CrashInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public class CrashInfoCache {
    private static CrashInfoCache instance = new CrashInfoCache();

    public static CrashInfoCache getInstance() {
        return instance;
    }

    public void saveCrashInfo(CrashInfo crashInfo) {
        try {
            SharedPreferences prefs = ImgoGameApplicationWrapper
                    .getSharedPreferences("ImgoGameSDKCrashInfo");
            // Uses commit, which writes synchronously, unlike the apply used by the other caches.
            // Any Exception, such as a null handle or a null crashInfo, is printed and not
            // rethrown.
            prefs.edit().putString(crashInfo.key, crashInfo.reason).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
