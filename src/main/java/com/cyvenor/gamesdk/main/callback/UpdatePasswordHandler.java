/*
 * Posts the password-change reply as a message tagged 1 to any BasePresenter rather than one fixed
 * presenter type, with the Result in msg.obj.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.main.resp.UpdatePasswordResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 更新密码回调
 *
 */
public class UpdatePasswordHandler extends WeakResultCallback<UpdatePasswordResp, BasePresenter> {

    public UpdatePasswordHandler(@Nullable BasePresenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<UpdatePasswordResp> result) {
        // Whichever presenter receives this must read tag 1 as a Result<UpdatePasswordResp>; a
        // null reference skips the send.
        BasePresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
