/*
 * Holds the state of one payment flow: payment info, order parameters and order id. They are set
 * and read through plain accessors and partly cleared by release.
 */
package com.cyvenor.gamesdk.main.session;

import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.ProviderBase;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.main.params.PayOrderParams;

/**
 * 支付会话存储持有
 */
public class PaymentSession extends ProviderBase {

    private ImgoPaymentInfo paymentInfo;

    private PayOrderParams params;

    private String orderId;

    public PaymentSession() {

    }

    @Nullable
    public ImgoPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(@Nullable ImgoPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setParams(PayOrderParams _params) {
        this.params = _params;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PayOrderParams getParams() {
        return params;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public void release() {
        super.release();
        paymentInfo = null;
        params = null;
    }
}
