/*
 * Forwards the pay-mode Result to ImgoPayPresenter, wrapped in a Message with code 1 and sent
 * through the presenter.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.PayModeResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class PayModeCallback extends WeakResultCallback<PayModeResp, ImgoPayPresenter> {

    public PayModeCallback(@Nullable ImgoPayPresenter reference) {
        super(reference);
    }

    @Override
    protected void handleResult(@NonNull Result<PayModeResp> result) {
        // No message is built when getReference returns null; the constructor accepts a null
        // presenter.
        ImgoPayPresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
