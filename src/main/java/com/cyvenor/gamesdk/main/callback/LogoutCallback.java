/*
 * Relays a logout Result to LoginPresenter2 as a Message with code 4, carrying the extras given at
 * construction as the message's data Bundle. It logs the result, and the presenter when there is
 * one.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.main.resp.LogoutResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class LogoutCallback extends WeakResultCallback<LogoutResp, LoginPresenter2> {

    /**
     * Bundle supplied by the caller and attached as-is to the outgoing message as its data.
     */
    private Bundle extras;

    public LogoutCallback(@Nullable LoginPresenter2 reference, Bundle extras) {
        super(reference);
        this.extras = extras;
    }

    @Override
    protected void handleResult(@NonNull Result<LogoutResp> result) {
        Log.d("LogoutCallback", "result " + result);
        LoginPresenter2 presenter = getReference();
        if (presenter != null) {
            Log.d("LogoutCallback", "presenter " + presenter);
            // Code 4 separates this from the code 3 that MobileCodeCallback sends to the same
            // presenter type.
            Message msg = presenter.obtainMessage(4);
            msg.obj = result;
            msg.setData(extras);
            presenter.sendMessage(msg);
        }
    }

}
