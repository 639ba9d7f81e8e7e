/*
 * Hands the delete-message reply to a MessagePresenter as a message tagged 3, with the Result in
 * msg.obj.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.MessagePresenter;
import com.cyvenor.gamesdk.main.resp.DelMessageResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 删除消息回调
 */
public class DelMessageHandler extends WeakResultCallback<DelMessageResp, MessagePresenter> {

    public DelMessageHandler(@Nullable MessagePresenter messagePresenter) {
        super(messagePresenter);
    }

    @Override
    protected void handleResult(@NonNull final Result<DelMessageResp> result) {
        MessagePresenter presenter = getReference();
        if (presenter != null) {
            // Tag 3 separates this reply from ReadMessageHandler's, which reaches the same
            // presenter type with 2; a null reference skips the send.
            Message msg = presenter.obtainMessage(3);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
