/*
 * Receives the result of a new-address request and forwards it, still wrapped in its Result, to an
 * AddressPresenter as a message tagged 2.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.main.resp.AddAddressResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 新增收货地址回调
 *
 */
public class AddAddressHandler extends WeakResultCallback<AddAddressResp, AddressPresenter> {

    public AddAddressHandler(@Nullable AddressPresenter addressPresenter) {
        super(addressPresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<AddAddressResp> result) {
        // If getReference() yields null, the result is dropped and nothing is posted.
        AddressPresenter presenter = getReference();
        if (presenter != null) {
            // AddressPresenter also gets 1, 3, 4 and 5 from the other address handlers, so 2 must
            // stay unique to this reply.
            Message msg = presenter.obtainMessage(2);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
