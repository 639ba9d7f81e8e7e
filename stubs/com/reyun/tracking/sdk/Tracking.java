// Stand-in for the Reyun Tracking SDK (an analytics service, not served): logs each call.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

/**
 * Every call only logs; nothing is initialized or sent, whereas the real SDK sends these events to
 * its servers.
 */
public final class Tracking {
    private static final String TAG = "TrackingStub";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + ", " + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        Log.i(TAG, "setOrder " + orderId + ", " + currencyType + ", " + amount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        Log.i(TAG, "setPayment " + transactionId + ", " + paymentType + ", " + currencyType + ", " + amount);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }
}
