// Stand-in for the GDT action SDK's game events (an ad-tracking service, not served): logs each call.
package com.qq.gdt.action;

import android.util.Log;

/**
 * Every method only logs its arguments, while the real SDK reports these events to its service.
 */
public final class ActionUtils {
    private static final String TAG = "GDTActionStub";

    public static void onLogin(String channel, boolean refresh) {
        Log.i(TAG, "onLogin " + channel + ", " + refresh);
    }

    public static void onRegister(String accountType, boolean success) {
        Log.i(TAG, "onRegister " + accountType + ", " + success);
    }

    public static void onCreateRole(String roleName) {
        Log.i(TAG, "onCreateRole " + roleName);
    }

    public static void onUpdateLevel(int level) {
        Log.i(TAG, "onUpdateLevel " + level);
    }

    public static void onCheckout(String type, String name, String id, int num, boolean isVirtual,
                                  String currency, String channel, boolean success) {
        Log.i(TAG, "onCheckout " + type + ", " + name + ", " + id + ", " + num + ", " + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        Log.i(TAG, "onPurchase " + type + ", " + name + ", " + id + ", " + num + ", " + channel + ", " + value + ", " + success);
    }
}
