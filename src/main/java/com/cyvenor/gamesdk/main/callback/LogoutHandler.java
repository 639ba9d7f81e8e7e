/*
 * Forwards the logout reply to a LogoutPresenter as a message tagged 1, with the Result in msg.obj
 * and the constructor's Bundle as message data.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.LogoutPresenter;
import com.cyvenor.gamesdk.main.resp.LogoutResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 登出回调
 */
public class LogoutHandler extends WeakResultCallback<LogoutResp, LogoutPresenter> {

    private Bundle args;

    /**
     * No check is made on args; whatever it refers to is attached unchanged when the result
     * arrives.
     */
    public LogoutHandler(@Nullable LogoutPresenter logoutPresenter, Bundle args) {
        super(logoutPresenter);
        this.args = args;
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<LogoutResp> result) {
        LogoutPresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            msg.setData(args);
            presenter.sendMessage(msg);
        }
    }
}
