// Stand-in for the QQ SDK (a sign-in service, not served): QQ is never installed, a login is cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tencent {
    private static final String TAG = "TencentStub";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        com.tencent.open.utils.Global.setContext(context);
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    /**
     * Cancels each login at once, where the real SDK starts a QQ or web sign-in.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Log.i(TAG, "login " + appId + ": QQ not installed");
        if (listener != null) {
            listener.onCancel();
        }
        return -1;
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
