/*
 * Payment plugin that advertises a single supported method, pay, and forwards each payment request
 * to the shared ImgoSDK instance. ImgoSDK validates the request, calls the game SDK and reports
 * the result to the middleware.
 */
package com.cyvenor.fusion.platform;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.plugin.FusionPluginPay;
import com.cyvenor.fusion.utils.Arrays;

import java.lang.ref.WeakReference;

public class ImgoPay extends FusionPluginPay {

    private static final String[] supportedMethods = {
            "pay"
    };
    private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

    @KeepIt
    public ImgoPay(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    protected void pay(Context context, String orderId, String productId, String extension,
            String extra, String serviceName, String rolePower, String vipLevel,
            PaymentParameters parameters) {
        // Only an Activity context is forwarded; any other context returns without calling
        // ImgoSDK, so no payment result is reported. Arguments pass by position, so extension
        // lands in ImgoSDK's productName slot and extra in its cpOrderId slot.
        if (context instanceof Activity) {
            ImgoSDK.getInstance().pay((Activity) context, orderId, productId, extension, extra,
                    serviceName, rolePower, vipLevel, parameters);
        }
    }

    @Override
    protected String getSignContent(Activity activity, PaymentParameters parameters) {
        // No signature content is produced; an empty string is returned for every activity and
        // parameter set.
        return "";
    }

}
