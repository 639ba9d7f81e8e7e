/*
 * Holds SDK-wide settings in static fields. The WeChat key and QQ app id are written both to
 * memory and to preferences. Their getters fall back to the stored value when the field is null or
 * empty, so the values outlast a process restart. The initialized and debug flags live only in
 * memory and start as false.
 */
package com.cyvenor.gamesdk.sdk;

import android.text.TextUtils;

import com.cyvenor.gamesdk.util.PreferencesUtil;

/**
 * configuration
 */
public final class SdkConfig {

    private static boolean initialized = false;

    private static boolean debug = false;

    private static String wxAppKey = null;

    private static String qqAppId = null;

    public static void setWxAppKey(String wxAppKey) {
        SdkConfig.wxAppKey = wxAppKey;
        PreferencesUtil.putString("CP_WxAppKey", wxAppKey);
    }

    public static void setInitialized(boolean initialized) {
        SdkConfig.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }


    public static String getWxAppKey() {
        return !TextUtils.isEmpty(wxAppKey) ? wxAppKey : PreferencesUtil.getString("CP_WxAppKey");
    }

    public static void setQqAppId(String qqAppId) {
        SdkConfig.qqAppId = qqAppId;
        PreferencesUtil.putString("CP_QQ_APP_ID", qqAppId);
    }

    public static void setDebug(boolean debug) {
        SdkConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getQqAppId() {
        return !TextUtils.isEmpty(qqAppId) ? qqAppId : PreferencesUtil.getString("CP_QQ_APP_ID");
    }
}
