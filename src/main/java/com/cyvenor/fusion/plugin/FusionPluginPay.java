/*
 * Base for payment plugins that routes pay requests through one PaymentManager per instance. The
 * public pay passes an empty order string to preparePay, which installs a SignatureProvider before
 * delegating. This lets PaymentManager obtain signatures by calling the subclass's getSignContent.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.payment.PaymentManager;
import com.cyvenor.fusion.payment.PaymentFacade.SignatureProvider;

public abstract class FusionPluginPay implements IPluginPay {
    private static final String TAG = FusionPluginPay.class.getSimpleName();

    private PaymentManager payDelegate = new PaymentManager();

    /**
     * Anonymous adapter that forwards PaymentFacade's signature request to the abstract
     * getSignContent.
     */
    private SignatureProvider signProvider = new SignatureProvider() {
        @Override
        public String buildSignature(Activity activity, PaymentParameters parameters) {
            return getSignContent(activity, parameters);
        }
    };

    @KeepIt
    protected abstract String getSignContent(Activity activity, PaymentParameters parameters);

    @Override
    public void pay(Activity activity, String orderInfo, PaymentParameters parameters) {
        // orderInfo is dropped here, and preparePay receives an empty string instead.
        this.preparePay(activity, "", parameters);
    }

    @Override
    public abstract boolean isSupportMethod(String methodName);

    @KeepIt
    protected abstract void pay(Context context, String orderInfo, String goodsId, String goodsCategoryId, String goodsCategoryName, String price, String virtualCurrency, String virtualCurrencyAmount, PaymentParameters parameters);


    @KeepIt
    protected void preparePay(Activity activity, String orderInfo, PaymentParameters parameters) {
        // The provider is set on every call, before preparePay, so the delegate has it whenever
        // preparation starts.
        payDelegate.setSignatureProvider(signProvider);
        payDelegate.preparePay(activity, orderInfo, parameters);
    }

}
