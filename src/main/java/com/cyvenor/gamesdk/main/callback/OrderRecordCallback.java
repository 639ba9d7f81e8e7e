/*
 * Passes the order-record Result to OrderRecordPresenter as obj of a Message with code 1 and sends
 * it through that presenter.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.OrderRecordPresenter;
import com.cyvenor.gamesdk.main.resp.OrderRecordResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class OrderRecordCallback extends WeakResultCallback<OrderRecordResp, OrderRecordPresenter> {

    public OrderRecordCallback(@Nullable OrderRecordPresenter reference) {
        super(reference);
    }

    @Override
    protected void handleResult(@NonNull Result<OrderRecordResp> result) {
        // A null presenter, which the constructor permits, leaves the result unhandled with no
        // message sent.
        OrderRecordPresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
