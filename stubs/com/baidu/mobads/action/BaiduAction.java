// Stand-in for the Baidu action SDK (an ad-tracking service, not served): logs each call.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public final class BaiduAction {
    private static final String TAG = "BaiduActionStub";

    public static void init(Context context, long appId, String secretKey) {
        Log.i(TAG, "init " + appId);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.i(TAG, "setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }

    public static void setOaid(String oaid) {
        Log.i(TAG, "setOaid " + oaid);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + ", " + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults));
    }

    /**
     * Unlike the SDK's logAction, this reports nothing; the action and info only reach the Android
     * log.
     */
    public static void logAction(String actionType, JSONObject info) {
        Log.i(TAG, "logAction " + actionType + " " + info);
    }
}
