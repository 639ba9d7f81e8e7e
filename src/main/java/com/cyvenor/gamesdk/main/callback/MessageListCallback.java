/*
 * Forwards the message-list Result to MessagePresenter as obj of a Message with code 1, then sends
 * it through the presenter.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.MessagePresenter;
import com.cyvenor.gamesdk.main.resp.MessageListResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class MessageListCallback extends WeakResultCallback<MessageListResp, MessagePresenter> {

    public MessageListCallback(@Nullable MessagePresenter reference) {
        super(reference);
    }

    @Override
    protected void handleResult(@NonNull Result<MessageListResp> result) {
        // getReference may give null, since the constructor takes a nullable presenter; in that
        // case the response is ignored.
        MessagePresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }

}
