/*
 * Routes the reply to exchanging a physical gift pack to an AddressPresenter; it shares the
 * address handlers' presenter type but uses tag 5.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.main.resp.ExchangeEntityPresentsResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 将可兑换的实物礼包进行兑换回调
 *
 */
public class ExchangeEntityPresentsHandler extends WeakResultCallback<ExchangeEntityPresentsResp, AddressPresenter> {

    public ExchangeEntityPresentsHandler(@Nullable AddressPresenter addressPresenter) {
        super(addressPresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<ExchangeEntityPresentsResp> result) {
        // A null from getReference() discards the reply; otherwise the presenter must read msg.obj
        // as Result<ExchangeEntityPresentsResp>.
        AddressPresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(5);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
