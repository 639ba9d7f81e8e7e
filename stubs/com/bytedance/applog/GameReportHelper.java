// Stand-in for the Rangers AppLog SDK's game events (an analytics service, not served): logs each call.
package com.bytedance.applog;

import android.util.Log;

public final class GameReportHelper {
    private static final String TAG = "AppLogStub";

    public static void onEventPurchase(String orderId, String goodsName, String goodsId, int goodsCount,
                                       String payChannel, String currencyUnit, boolean paySuccess, int orderAmount) {
        Log.i(TAG, "onEventPurchase " + orderId + ", " + goodsName + ", " + goodsId + ", " + goodsCount + ", "
                + payChannel + ", " + currencyUnit + ", " + paySuccess + ", " + orderAmount);
    }

    public static void onEventRegister(String accountType, boolean registerSuccess) {
        Log.i(TAG, "onEventRegister " + accountType + ", " + registerSuccess);
    }
}
