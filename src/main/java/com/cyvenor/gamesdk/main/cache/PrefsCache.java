/*
 * Shared base class for the preference caches. Its applyQuietly method starts an asynchronous
 * apply and swallows any exception that apply throws.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;

public abstract class PrefsCache<T> {

    protected static void applyQuietly(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception ignore) {
        }
    }
}
