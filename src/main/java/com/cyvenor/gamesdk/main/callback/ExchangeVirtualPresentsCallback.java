/*
 * Passes the outcome of a virtual-presents exchange to PresentsPresenter as a Message whose code
 * is 2 and whose obj is the Result exactly as received.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.PresentsPresenter;
import com.cyvenor.gamesdk.main.resp.ExchangeVirtualPresentsResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class ExchangeVirtualPresentsCallback extends WeakResultCallback<ExchangeVirtualPresentsResp, PresentsPresenter> {

    public ExchangeVirtualPresentsCallback(@Nullable PresentsPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleResult(@NonNull Result<ExchangeVirtualPresentsResp> result) {
        // A null reference, which the constructor accepts, means the result is silently discarded
        // and the presenter is never told.
        PresentsPresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(2);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
