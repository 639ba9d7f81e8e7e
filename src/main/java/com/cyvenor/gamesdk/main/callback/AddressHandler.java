/*
 * Passes the result of fetching saved addresses to an AddressPresenter by posting it, wrapped in
 * its Result, as a message tagged 1.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.main.resp.AddressResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 获取收货地址回调
 *
 */
public class AddressHandler extends WeakResultCallback<AddressResp, AddressPresenter> {

    public AddressHandler(@Nullable AddressPresenter addressPresenter) {
        super(addressPresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<AddressResp> result) {
        AddressPresenter presenter = getReference();
        if (presenter != null) {
            // Tag 1 is what tells the presenter that this message holds an AddressResp; the
            // sibling address handlers use 2 to 5, and a null reference skips the send.
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
