/*
 * Forwards the result of editing an address to an AddressPresenter as a message tagged 3, with the
 * Result in msg.obj.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.main.resp.UpdateAddressResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 更新收货地址回调
 *
 */
public class UpdateAddressHandler extends WeakResultCallback<UpdateAddressResp, AddressPresenter> {

    public UpdateAddressHandler(@Nullable AddressPresenter addressPresenter) {
        super(addressPresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<UpdateAddressResp> result) {
        AddressPresenter presenter = getReference();
        if (presenter != null) {
            // Among the address handlers, 3 belongs to updates only; 1, 2, 4 and 5 go to fetch,
            // add, delete and gift exchange.
            Message msg = presenter.obtainMessage(3);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
