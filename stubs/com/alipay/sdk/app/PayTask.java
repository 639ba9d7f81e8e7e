// Stand-in for Alipay's PayTask (a billing service, not served): every payment answers cancelled, unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static final String TAG = "PayTaskStub";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.i(TAG, "pay " + orderInfo);
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
