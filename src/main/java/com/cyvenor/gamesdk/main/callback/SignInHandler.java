/*
 * Posts the sign-in reply to an IntegralPresenter as a message tagged 2, with the Result in
 * msg.obj.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.IntegralPresenter;
import com.cyvenor.gamesdk.main.resp.SignInResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 签到获取回调
 *
 */
public class SignInHandler extends WeakResultCallback<SignInResp, IntegralPresenter> {

    public SignInHandler(@Nullable IntegralPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleResult(@NonNull final Result<SignInResp> result) {
        IntegralPresenter presenter = getReference();
        if (presenter != null) {
            // ContinueSignDaysHandler uses 1 on the same presenter type, so this code alone marks
            // the message as a sign-in reply.
            Message msg = presenter.obtainMessage(2);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
