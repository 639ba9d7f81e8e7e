/*
 * Posts the discount-check result to an ImgoPayPresenter as a message tagged 8, attaching the
 * constructor's Bundle so the receiver sees the request's arguments next to the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.DiscountCheckResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 优惠检查回调
 *
 */
public class DiscountCheckHandler extends WeakResultCallback<DiscountCheckResp, ImgoPayPresenter> {

    /**
     * Held from construction until delivery; the same Bundle object goes out with the message,
     * because no copy is made here.
     */
    private Bundle args;

    public DiscountCheckHandler(@Nullable ImgoPayPresenter imgoPayPresenter, Bundle args) {
        super(imgoPayPresenter);
        this.args = args;
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<DiscountCheckResp> result) {
        ImgoPayPresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(8);
            msg.obj = result;
            msg.setData(args);
            presenter.sendMessage(msg);
        }
    }
}
