/*
 * Forwards the mark-as-read reply to a MessagePresenter as a message tagged 2, keeping the
 * response inside its Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.MessagePresenter;
import com.cyvenor.gamesdk.main.resp.ReadMessageResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 标记消息已读回调
 */
public class ReadMessageHandler extends WeakResultCallback<ReadMessageResp, MessagePresenter> {

    public ReadMessageHandler(@Nullable MessagePresenter messagePresenter) {
        super(messagePresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<ReadMessageResp> result) {
        MessagePresenter presenter = getReference();
        if (presenter != null) {
            // DelMessageHandler reaches the same presenter type with 3, so this code is how the
            // presenter knows msg.obj is a Result<ReadMessageResp>.
            Message msg = presenter.obtainMessage(2);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
