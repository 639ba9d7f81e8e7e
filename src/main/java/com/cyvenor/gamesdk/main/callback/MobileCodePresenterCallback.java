/*
 * Routes the mobile-code Result to BindPhonePresenter in a Message with code 2. The same
 * MobileCodeResp type also reaches LoginPresenter2 and MobileAccountPresenter, through other
 * callbacks with other codes.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.BindPhonePresenter;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class MobileCodePresenterCallback extends WeakResultCallback<MobileCodeResp, BindPhonePresenter> {

    public MobileCodePresenterCallback(@Nullable BindPhonePresenter reference) {
        super(reference);
    }

    @Override
    protected void handleResult(@NonNull Result<MobileCodeResp> result) {
        // A null reference, allowed by the constructor, means nothing is sent.
        BindPhonePresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(2);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
