/*
 * Posts a place-order reply to an ImgoPayPresenter as a message tagged 3, carrying the Result in
 * msg.obj and the constructor's Bundle as data.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.PayOrderResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 支付下单结果回调
 */
public class PayOrderHandler extends WeakResultCallback<PayOrderResp, ImgoPayPresenter> {

    private Bundle args;

    public PayOrderHandler(@Nullable ImgoPayPresenter imgoPayPresenter, Bundle args) {
        super(imgoPayPresenter);
        this.args = args;
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<PayOrderResp> result) {
        ImgoPayPresenter presenter = getReference();
        if (presenter != null) {
            // This differs from PayOrderBundleHandler only in this code, 3 instead of 2, which
            // lets the presenter route the two order flows apart.
            Message msg = presenter.obtainMessage(3);
            msg.obj = result;
            msg.setData(args);
            presenter.sendMessage(msg);
        }
    }
}
