/*
 * Hands a user-info reply to a BindPhonePresenter as a message tagged 1, with the Result in
 * msg.obj and no extra Bundle.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.BindPhonePresenter;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 用户信息加载回调
 *
 */
public class UserInfoSimpleHandler extends WeakResultCallback<UserInfoResp, BindPhonePresenter> {

    public UserInfoSimpleHandler(@Nullable BindPhonePresenter bindPhonePresenter) {
        super(bindPhonePresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<UserInfoResp> result) {
        // Unlike the Bundle-carrying user-info handlers, only the Result is sent; a null reference
        // means nothing is sent at all.
        BindPhonePresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
