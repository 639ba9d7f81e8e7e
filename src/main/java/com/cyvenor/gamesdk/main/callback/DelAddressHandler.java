/*
 * Sends the result of deleting an address to an AddressPresenter as a message tagged 4, leaving
 * the response inside its Result wrapper.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.main.resp.DelAddressResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 删除收货地址回调
 *
 */
public class DelAddressHandler extends WeakResultCallback<DelAddressResp, AddressPresenter> {

    public DelAddressHandler(@Nullable AddressPresenter addressPresenter) {
        super(addressPresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<DelAddressResp> result) {
        // Nothing is posted when getReference() returns null; the receiver must cast msg.obj to
        // Result<DelAddressResp>, not to the response itself.
        AddressPresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(4);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
