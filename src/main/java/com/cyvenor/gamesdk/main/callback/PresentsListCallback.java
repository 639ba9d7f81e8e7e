/*
 * Hands the presents-list Result to IntegralPresenter in a Message with code 3, while
 * ExchangeRecordCallback uses code 5 for the same presenter type.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.IntegralPresenter;
import com.cyvenor.gamesdk.main.resp.PresentsListResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class PresentsListCallback extends WeakResultCallback<PresentsListResp, IntegralPresenter> {

    public PresentsListCallback(@Nullable IntegralPresenter integralPresenter) {
        super(integralPresenter);
    }

    @Override
    protected void handleResult(@NonNull Result<PresentsListResp> result) {
        // With a null presenter, the result is discarded.
        IntegralPresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(3);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
