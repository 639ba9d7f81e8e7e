/*
 * Returns the password-reset Result to MobileAccountPresenter as a Message with code 2. This is
 * distinct from code 1, which MobileCodeDialogCallback sends to the same presenter type.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.MobileAccountPresenter;
import com.cyvenor.gamesdk.main.resp.MobileResetPwdResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class MobileResetPwdCallback extends WeakResultCallback<MobileResetPwdResp, MobileAccountPresenter> {

    public MobileResetPwdCallback(@Nullable MobileAccountPresenter reference) {
        super(reference);
    }

    @Override
    protected void handleResult(@NonNull Result<MobileResetPwdResp> result) {
        // If getReference returns null, as after a null constructor argument, the result is
        // dropped.
        MobileAccountPresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(2);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
