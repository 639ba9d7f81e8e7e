/*
 * Delivers the consecutive sign-in days reply to an IntegralPresenter as a message tagged 1, with
 * the whole Result in msg.obj.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.IntegralPresenter;
import com.cyvenor.gamesdk.main.resp.ContinueSignDaysResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 连续签到获取回调
 *
 */
public class ContinueSignDaysHandler extends WeakResultCallback<ContinueSignDaysResp, IntegralPresenter> {

    public ContinueSignDaysHandler(@Nullable IntegralPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleResult(@NonNull final Result<ContinueSignDaysResp> result) {
        // A null from getReference() ends the call silently; otherwise the presenter tells this
        // reply apart from SignInHandler's, which uses tag 2, only by the code.
        IntegralPresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
