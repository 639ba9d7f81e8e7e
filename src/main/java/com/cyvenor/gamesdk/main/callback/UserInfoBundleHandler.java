/*
 * Delivers a user-info reply to a LoginPresenter as a message tagged 1, attaching the
 * constructor's Bundle so the receiver gets the request arguments along with the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 获取用户信息结果回调.
 */
public class UserInfoBundleHandler extends WeakResultCallback<UserInfoResp, LoginPresenter> {

    private Bundle args;

    /**
     * The Bundle is stored as given, with no check; UserInfoDataHandler does the same for
     * LoginPresenter2, which is a different presenter type.
     */
    public UserInfoBundleHandler(@Nullable LoginPresenter loginPresenter, Bundle args) {
        super(loginPresenter);
        this.args = args;
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<UserInfoResp> result) {
        LoginPresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            msg.setData(args);
            presenter.sendMessage(msg);
        }
    }
}
