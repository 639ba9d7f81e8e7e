/*
 * Network callback that posts the user-coin Result to any BasePresenter, using the what code given
 * at construction so one class serves presenters that read it under different codes.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.resp.UserCoinLiteResp;
import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * Forwards the user-coin result to the presenter under the message code it reads it by.
 */
public class UserCoinCallback extends WeakResultCallback<UserCoinLiteResp, BasePresenter> {

    private final int what;

    public UserCoinCallback(@Nullable BasePresenter presenter, int what) {
        super(presenter);
        this.what = what;
    }

    @Override
    protected void handleResult(@NonNull Result<UserCoinLiteResp> result) {
        BasePresenter presenter = getReference();
        if (presenter != null) {
            // The Result travels in obj; the presenter's onHandleMessage must cast it back and
            // check it, for example with checkResult.
            Message msg = presenter.obtainMessage(what);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
