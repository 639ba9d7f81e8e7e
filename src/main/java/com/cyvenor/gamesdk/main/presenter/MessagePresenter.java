/*
 * Fetches, marks read and deletes user messages for a message view. Two flags track work in
 * flight: listLoading covers the list request and actionLoading covers the delete.
 * updateLoadingView shows the indicator while either flag is set, so finishing one request does
 * not hide it while the other is pending. Each public request checks its id, may raise a flag, and
 * calls MessageApi with a callback holding this presenter. onHandleMessage routes what codes 1 to
 * 3 to the matching handler, which refreshes the indicator and reports success or the checkResult
 * error. onDestroy cancels all three request tags.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.mvp.ProviderBase;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.main.callback.DelMessageHandler;
import com.cyvenor.gamesdk.main.callback.MessageListCallback;
import com.cyvenor.gamesdk.main.callback.ReadMessageHandler;
import com.cyvenor.gamesdk.main.contract.MessageContract;
import com.cyvenor.gamesdk.main.resp.DelMessageResp;
import com.cyvenor.gamesdk.main.resp.MessageListResp;
import com.cyvenor.gamesdk.main.resp.ReadMessageResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.MessageApi;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class MessagePresenter extends ProviderPresenter<ProviderBase, MessageContract> {

    /**
     * Raised by requestMessageList and cleared at the start of handleMessageListResult.
     */
    private boolean listLoading = false;
    /**
     * Raised only by deleteMessage and cleared only in handleDeleteMessageResult; readMessage
     * leaves it alone.
     */
    private boolean actionLoading = false;


    public MessagePresenter(@Nullable ProviderBase providerBase,
                            @Nullable MessageContract messageListFragment) {
        super(providerBase, messageListFragment);
    }

    @MainThread
    private void showError(@NonNull ImgoExceptionInfo exceptionInfo) {
        MessageContract messageListFragment = getView();
        if (messageListFragment != null) {
            messageListFragment.onExceptionInfo(exceptionInfo);
        }
    }

    /**
     * Success needs both data and data.list to be non-null. For example, a response with data but
     * a null list is reported as -99991, not as an empty list. The flag is cleared before any
     * check, so the indicator updates even on error.
     */
    private void handleMessageListResult(Result<MessageListResp> result) {
        listLoading = false;
        updateLoadingView();

        ImgoExceptionInfo errorInfo = checkResult(result, false);
        if (errorInfo != null) {
            showError(errorInfo);
            return;
        }
        MessageContract messageListFragment = getView();
        if (messageListFragment != null) {
            if (result.getEntity().data != null && result.getEntity().data.list != null) {
                messageListFragment.onRequestMessageListSuccess(result.getEntity().data.list);
            } else {
                showError(new ImgoExceptionInfo(-99991));
            }
        }
    }

    /**
     * Example: while a list request and a delete are both in flight, the list result clears
     * listLoading, but actionLoading is still true, so the indicator stays visible until the
     * delete result clears it.
     */
    @MainThread
    private void updateLoadingView() {
        MessageContract messageListFragment = getView();
        if (messageListFragment != null) {
            if (actionLoading || listLoading) {
                messageListFragment.toggleLoadingViewVisibility(true);
            } else {
                messageListFragment.toggleLoadingViewVisibility(false);
            }
        }
    }

    /**
     * Changes no flag and only redraws the indicator from the current flags before reporting the
     * outcome.
     */
    private void handleReadMessageResult(Result<ReadMessageResp> result) {
        updateLoadingView();

        ImgoExceptionInfo errorInfo = checkResult(result, false);
        if (errorInfo != null) {
            showError(errorInfo);
            return;
        }
        MessageContract messageListFragment = getView();
        if (messageListFragment != null) {
            messageListFragment.onReadMessageSuccess();
        }
    }

    private void handleDeleteMessageResult(Result<DelMessageResp> result) {
        actionLoading = false;
        updateLoadingView();

        ImgoExceptionInfo errorInfo = checkResult(result, false);
        if (errorInfo != null) {
            showError(errorInfo);
            return;
        }
        MessageContract messageListFragment = getView();
        if (messageListFragment != null) {
            messageListFragment.onDelMessageSuccess();
        }
    }

    /**
     * An empty user id reports -99991 with no request and no flag change.
     */
    public void requestMessageList(String userId) {
        if (TextUtils.isEmpty(userId)) {
            showError(new ImgoExceptionInfo(-99991));
            return;
        }
        listLoading = true;
        updateLoadingView();
        MessageApi.getInstance().requestMessageList(userId, new MessageListCallback(this));
    }

    /**
     * No loading flag is raised here, so the indicator keeps its current state while the read
     * request runs.
     */
    public void readMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            showError(new ImgoExceptionInfo(-99991));
            return;
        }
        MessageApi.getInstance().readMessage(messageId, new ReadMessageHandler(this));
    }

    /**
     * An empty id reports -99991 without raising actionLoading; otherwise the flag goes up before
     * the request, so the indicator is showing by the time the result can arrive.
     */
    public void deleteMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            showError(new ImgoExceptionInfo(-99991));
            return;
        }
        actionLoading = true;
        updateLoadingView();
        MessageApi.getInstance().delMessage(messageId, new DelMessageHandler(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // One cancellation per request kind, issued after the base teardown.
        MessageApi.getInstance().cancelByTag("delMessage");
        MessageApi.getInstance().cancelByTag("readMessage");
        MessageApi.getInstance().cancelByTag("requestMessageList");
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case RESULT_MESSAGE_LIST:
                handleMessageListResult((Result<MessageListResp>) msg.obj);
                break;
            case RESULT_READ_MESSAGE:
                handleReadMessageResult((Result<ReadMessageResp>) msg.obj);
                break;
            case RESULT_DEL_MESSAGE:
                handleDeleteMessageResult((Result<DelMessageResp>) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * The three what codes that onHandleMessage uses to pick a result handler; they only need to
     * be distinct within this presenter.
     */
    private static final int RESULT_MESSAGE_LIST = 1;
    private static final int RESULT_READ_MESSAGE = 2;
    private static final int RESULT_DEL_MESSAGE = 3;
}
