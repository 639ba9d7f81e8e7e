/*
 * Forwards the outcome of the large-payment check to an ImgoPayPresenter as a message tagged 7,
 * carrying the Result object itself.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.CostLimitCheckResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 大额支付检查回调
 *
 */
public class CostLimitCheckHandler extends WeakResultCallback<CostLimitCheckResp, ImgoPayPresenter> {

    public CostLimitCheckHandler(@Nullable ImgoPayPresenter imgoPayPresenter) {
        super(imgoPayPresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<CostLimitCheckResp> result) {
        ImgoPayPresenter presenter = getReference();
        if (presenter != null) {
            // ImgoPayPresenter receives 2, 3, 5, 6, 7 and 8 from the payment handlers, so this
            // code must not collide with the others.
            Message msg = presenter.obtainMessage(7);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
