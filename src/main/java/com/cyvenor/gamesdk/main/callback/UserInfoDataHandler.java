/*
 * Posts a user-info reply to a LoginPresenter2 as a message tagged 1, with the Result in msg.obj
 * and args attached as data.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 获取用户信息结果回调
 */
public class UserInfoDataHandler extends WeakResultCallback<UserInfoResp, LoginPresenter2> {

    public Bundle args;

    public UserInfoDataHandler(@Nullable LoginPresenter2 loginPresenter2, Bundle args) {
        super(loginPresenter2);
        this.args = args;
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<UserInfoResp> result) {
        LoginPresenter2 presenter = getReference();
        if (presenter != null) {
            // ThirdPartyLoginCallback reaches the same presenter type with 2 and a LoginResult, so
            // the code tells the receiver what msg.obj holds; because args is public, the Bundle
            // sent is whatever the field holds now.
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            msg.setData(args);
            presenter.sendMessage(msg);
        }
    }
}
