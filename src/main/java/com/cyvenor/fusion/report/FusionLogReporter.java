/*
 * Formats each reported event as one info-level log line under the tag FusionLog; nothing is
 * stored or sent elsewhere. Callers reach the single instance through getInstance, whose holder
 * class creates it on first use.
 */
package com.cyvenor.fusion.report;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.SdkConfig;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

/**
 * Writes one log line for each SDK event: launch, init, login, logout, role, order, payment and
 * the game activity's resume and pause.
 */
public class FusionLogReporter {
    private static final String TAG = "FusionLog";

    private static class Holder {
        private static final FusionLogReporter INSTANCE = new FusionLogReporter();
    }

    public static FusionLogReporter getInstance() {
        return Holder.INSTANCE;
    }

    private FusionLogReporter() {
    }

    /**
     * Example: log("logout", "userId=42") writes # >>> [R] logout: userId=42.
     */
    private void log(String event, String detail) {
        Log.i(TAG, "# >>> [R] " + event + ": " + detail);
    }

    public void reportLaunch(boolean newDevice, boolean success, String msg) {
        log("launch", "newDevice=" + newDevice + ", success=" + success + ", msg=" + msg);
    }

    /**
     * config must be non-null, since its getters are called.
     */
    public void reportInit(SdkConfig config) {
        log("init", "appId=" + config.getAppId() + ", channelId=" + config.getChannelId());
    }

    public void reportLogin(String userId, boolean success, String msg) {
        log("login", "userId=" + userId + ", success=" + success + ", msg=" + msg);
    }

    public void reportLogout(String userId) {
        log("logout", "userId=" + userId);
    }

    /**
     * The role part comes from ExtraDataParameters.toString; a null extra prints as null.
     */
    public void reportRole(String userId, ExtraDataParameters extra) {
        log("role", "userId=" + userId + ", " + extra);
    }

    /**
     * parameters must be non-null because getOrderId is called on it; null strings among the other
     * values print as null.
     */
    public void reportOrder(String userId, String orderNumber, PaymentParameters parameters, boolean success, String msg) {
        log("order", "userId=" + userId + ", order=" + orderNumber + ", cpOrder=" + parameters.getOrderId()
                + ", success=" + success + ", msg=" + msg);
    }

    /**
     * Same line shape as reportOrder, under the payment label.
     */
    public void reportPayment(String userId, String orderNumber, PaymentParameters parameters, boolean success, String msg) {
        log("payment", "userId=" + userId + ", order=" + orderNumber + ", cpOrder=" + parameters.getOrderId()
                + ", success=" + success + ", msg=" + msg);
    }

    /**
     * Logged under the resume label with the activity's full class name.
     */
    public void onActivityEvent(Activity activity) {
        log("resume", activity.getClass().getName());
    }

    /**
     * Logged under the pause label, not destroyed, with the activity's full class name.
     */
    public void onActivityDestroyed(Activity activity) {
        log("pause", activity.getClass().getName());
    }
}
