/*
 * Stores and reads boolean flags in the private shared-preferences file "mango.fusion.preference".
 */
package com.cyvenor.fusion.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static void putFlag(Context context, String key, boolean value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("mango.fusion.preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putBoolean(key, value);
            // commit writes synchronously; any exception, including one from a null context, is
            // printed and swallowed, so failures show only in the log.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getFlag(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mango.fusion.preference", Context.MODE_PRIVATE);

        // A missing key reads as false; unlike putFlag, exceptions here are not caught.
        return sharedPreferences.getBoolean(key, false);
    }

}
