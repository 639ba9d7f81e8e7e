/*
 * Hands the gift-pack detail reply to a PresentsPresenter as a message tagged 1, with the Result
 * object in msg.obj.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.PresentsPresenter;
import com.cyvenor.gamesdk.main.resp.PresentsDetailResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 获取礼包详情回调
 *
 */
public class PresentsDetailHandler extends WeakResultCallback<PresentsDetailResp, PresentsPresenter> {

    public PresentsDetailHandler(@Nullable PresentsPresenter presentsPresenter) {
        super(presentsPresenter);
    }

    @Override
    protected void handleResult(@NonNull final Result<PresentsDetailResp> result) {
        // A null from getReference() means no message is sent; the receiver must cast msg.obj to
        // Result<PresentsDetailResp>.
        PresentsPresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
