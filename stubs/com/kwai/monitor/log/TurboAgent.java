// Stand-in for the Kuaishou Turbo SDK (an ad-tracking service, not served): logs each call.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Every method here only writes a log line and sends nothing, whereas the real SDK reports these
 * events.
 */
public final class TurboAgent {
    private static final String TAG = "TurboStub";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init " + config.mAppId + ", " + config.mAppName);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onPageResume(Activity activity) {
        Log.i(TAG, "onPageResume " + activity);
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "onPagePause " + activity);
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onOrderSubmit(double amount) {
        Log.i(TAG, "onOrderSubmit " + amount);
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay " + amount);
    }

    public static void onOrderPayed(double amount) {
        Log.i(TAG, "onOrderPayed " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        Log.i(TAG, "onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i(TAG, "onGameUpgradeRole " + level);
    }

    public static void reportGameServer(ServerType type) {
        Log.i(TAG, "reportGameServer " + type);
    }
}
