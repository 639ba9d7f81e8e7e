/*
 * Forwards the exchange-record response to IntegralPresenter, wrapped in a Message with code 5.
 * PresentsListCallback sends code 3 to the same presenter type, so each code must stay distinct.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.IntegralPresenter;
import com.cyvenor.gamesdk.main.resp.ExchangeRecordResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class ExchangeRecordCallback extends WeakResultCallback<ExchangeRecordResp, IntegralPresenter> {

    public ExchangeRecordCallback(@Nullable IntegralPresenter reference) {
        super(reference);
    }

    @Override
    protected void handleResult(@NonNull Result<ExchangeRecordResp> result) {
        // With no presenter available (a null one may be passed in), nothing is sent and the
        // result is lost.
        IntegralPresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(5);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
