/*
 * Holds the game page address and two ids. init overwrites APP_ID and CHANNEL_ID from the manifest
 * meta-data. UpSdkData.BuglyInit reads APP_ID, so it sees the manifest value only after init has
 * run.
 */
package com.ralvenor.huanling.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Game page address and the ids the page is given; the ids come from the manifest's MGFUSION_* meta-data.
 */
public class Constants {

    public static String WEB_GAME_URL = "https://game.example/index.html";
    public static String APP_ID = "";
    public static String CHANNEL_ID = "";

    public static void init() {
        Context context = MyApplication.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                // String.valueOf turns a missing key into the text "null"; without any meta-data,
                // both ids keep their empty defaults.
                APP_ID = String.valueOf(meta.get("MGFUSION_APPID"));
                CHANNEL_ID = String.valueOf(meta.get("MGFUSION_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
