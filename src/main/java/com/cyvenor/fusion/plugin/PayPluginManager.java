/*
 * Creates the pay plugin through PluginManager and forwards pay calls to it. When no plugin
 * exists, pay instead reports a failure through MangoMiddleware.onPaymentComplete and logs the
 * current init state.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.base.PluginManager;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.parameters.PaymentParameters;

import java.util.concurrent.atomic.AtomicInteger;

public class PayPluginManager {

    public static final String TAG = PayPluginManager.class.getSimpleName();

    // -1: not initialized, 0: initializing, 1: initialized
    private AtomicInteger initState = new AtomicInteger(-1);

    private IPluginPay payPlugin;

    public IPluginPay getPayPlugin() {
        return payPlugin;
    }

    /**
     * A failed creation leaves the state at 0, so a later pay logs <0>; a pay before any init logs
     * <-1>.
     */
    public void initPayPlugin(Activity activity) {
        initState.set(0);

        // Each call replaces any plugin from an earlier call.
        payPlugin = (IPluginPay) PluginManager.getInstance().createPlugin(IPluginPay.PLUGIN_TYPE, activity);

        if (payPlugin == null) {
            Log.e(TAG, "# >>> [F] initialize [" + IPluginPay.PLUGIN_TYPE + "] failed!");
        } else {
            initState.set(1);
        }
    }

    public void pay(Activity activity, String signValue, PaymentParameters parameters) {
        if (payPlugin == null) {
            int state = initState.get();
            // Every state takes the default branch.
            switch (state) {
                default:
                    Log.e(TAG, "# >>> [F] pay <" + state + ">");
                    // The result carries signValue, an empty string and the text uninitialized
                    // under three fixed keys.
                    HashMapParcelable result = new HashMapParcelable();
                    result.append("4d794d22aa2eae108c045d9fbcb1de0e", signValue);
                    result.append("202a44b67fc5f29b716240e7768c061b", "");
                    result.append("2082edd82242df3734b50bd782937904", "uninitialized");
                    MangoMiddleware.getInstance().onPaymentComplete(700003, parameters, result);
                    break;
            }
        } else {
            this.payPlugin.pay(activity, signValue, parameters);
        }
    }

}
