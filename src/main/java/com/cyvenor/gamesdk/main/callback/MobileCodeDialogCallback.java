/*
 * Delivers a mobile-code Result to MobileAccountPresenter with code 1. MobileResetPwdCallback uses
 * code 2 on the same presenter type, and other callbacks route the same response type to other
 * presenters under their own codes.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.MobileAccountPresenter;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class MobileCodeDialogCallback extends WeakResultCallback<MobileCodeResp, MobileAccountPresenter> {

    public MobileCodeDialogCallback(@Nullable MobileAccountPresenter reference) {
        super(reference);
    }

    @Override
    protected void handleResult(@NonNull Result<MobileCodeResp> result) {
        // Without a presenter, the result goes nowhere.
        MobileAccountPresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
