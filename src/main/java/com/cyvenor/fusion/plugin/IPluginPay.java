package com.cyvenor.fusion.plugin;

import android.app.Activity;

import com.cyvenor.fusion.parameters.PaymentParameters;

/**
 * <p>Pay for a good/currency</p>
 *
 * @see com.cyvenor.fusion.MangoMiddleware#onPaymentComplete(int, PaymentParameters, com.cyvenor.fusion.common.HashMapParcelable)
 */
public interface IPluginPay extends IPlugin {
    /**
     *  The type of PayPlugin
     */
    int PLUGIN_TYPE = 2;

    /**
     * 发起支付
     *
     * @param activity      activity
     * @param signValue     signature value
     * @param parameters    pay parameters
     */
    void pay(Activity activity, String signValue, PaymentParameters parameters);
}
