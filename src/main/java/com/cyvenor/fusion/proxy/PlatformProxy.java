/*
 * Wraps a PlatformBridge built from a connector. isLogin reports false until setConnector has run;
 * after that it returns the bridge's initialize result for the given activity.
 */
package com.cyvenor.fusion.proxy;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.bridge.PlatformBridge;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

public class PlatformProxy {
    private static final String TAG = PlatformProxy.class.getSimpleName();

    private PlatformBridge bridge = null;


    /**
     * Each call builds a new bridge from the connector and discards the previous one.
     */
    public void setConnector(IPlatformBridgeConnector connector) {
        Log.i(TAG, "# >>> [F] SPFBC");
        this.bridge = new PlatformBridge(connector);
    }

    /**
     * Without a bridge, the result stays false and the activity is ignored.
     */
    public boolean isLogin(Activity activity) {
        boolean isLogin = false;
        if (bridge != null) {
            isLogin = bridge.initialize(activity);
        }

        return isLogin;
    }

    public void login(Activity activity) {
    }

    public void logout(Activity activity) {
    }

    public void recordEvent(Activity activity, String eventId, int eventType) {
    }

    public void reportEvent(Activity activity, String serverId, int eventType) {
    }

    public void reportExtraData(Activity activity, String serverId, ExtraDataParameters params) {
    }

    public void pay(Activity activity, String orderId, PaymentParameters parameters) {
    }

    public void exit(Activity activity, IMangoExitListener exitListener) {
    }
}
