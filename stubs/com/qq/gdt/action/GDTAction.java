// Stand-in for the GDT action SDK (an ad-tracking service, not served): logs each call.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class GDTAction {
    private static final String TAG = "GDTActionStub";

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i(TAG, "init " + userActionSetId);
    }

    public static void logAction(String actionType, JSONObject param) {
        Log.i(TAG, "logAction " + actionType + " " + param);
    }
}
