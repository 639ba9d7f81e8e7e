/*
 * Sends the unread-message count reply to a UserSummaryPresenter as a message tagged 1, with the
 * Result kept whole in msg.obj.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.UserSummaryPresenter;
import com.cyvenor.gamesdk.main.resp.UnReadMessageCountResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 获取未读消息回调
 *
 */
public class UnReadMessageCountHandler extends WeakResultCallback<UnReadMessageCountResp, UserSummaryPresenter> {

    public UnReadMessageCountHandler(@Nullable UserSummaryPresenter userSummaryPresenter) {
        super(userSummaryPresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<UnReadMessageCountResp> result) {
        // If getReference() returns null, no message is built at all, so the presenter sees
        // nothing for that request.
        UserSummaryPresenter presenter = getReference();
        if (presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
