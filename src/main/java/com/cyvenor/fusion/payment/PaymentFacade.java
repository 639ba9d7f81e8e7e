/*
 * Holds a private PaymentManager and hands it the caller's SignatureProvider; the manager asks
 * that provider for a signature on each order before creating it.
 */
package com.cyvenor.fusion.payment;

import android.app.Activity;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.PaymentParameters;

public class PaymentFacade {

    private static final String LOG_TAG = PaymentFacade.class.getSimpleName();

    public interface SignatureProvider {

        String buildSignature(Activity activity, PaymentParameters paymentParams);
    }

    private PaymentManager manager = new PaymentManager();

    public PaymentFacade() {
    }

    @KeepIt
    public void setDelegate(SignatureProvider signatureProvider) {
        manager.setSignatureProvider(signatureProvider);
    }
}
