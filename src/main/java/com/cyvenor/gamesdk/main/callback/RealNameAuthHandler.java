/*
 * Delivers the real-name verification reply to a RealNameAuthPresenter as a message tagged 1, with
 * the Result in msg.obj and args as message data.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.RealNameAuthPresenter;
import com.cyvenor.gamesdk.main.resp.RealNameAuthResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 实名认证回调
 *
 */
public class RealNameAuthHandler extends WeakResultCallback<RealNameAuthResp, RealNameAuthPresenter> {

    /**
     * The field is public, so callers may replace it after construction; handleResult attaches
     * whatever args refers to at the moment the result is handled.
     */
    public Bundle args;

    public RealNameAuthHandler(@Nullable RealNameAuthPresenter presenter, Bundle args) {
        super(presenter);
        this.args = args;
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<RealNameAuthResp> result) {
        RealNameAuthPresenter realNameAuthPresenter = getReference();
        if (realNameAuthPresenter != null) {
            Message msg = realNameAuthPresenter.obtainMessage(1);
            msg.obj = result;
            msg.setData(args);
            realNameAuthPresenter.sendMessage(msg);
        }
    }
}
