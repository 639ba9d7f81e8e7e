/*
 * Fetches the unread message count and the coin balance for a user-center view. The two requests
 * are independent: requestUnReadMessageCount goes through MessageApi, and requestUserCoin goes
 * through PresentsApi with its own tag and the RESULT_COIN code. Neither request uses a loading
 * flag or an indicator. Results arrive through onHandleMessage, whose handlers report the
 * checkResult error or pass the data to the view. onDestroy cancels both request tags.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.mvp.ProviderBase;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.main.callback.UnReadMessageCountHandler;
import com.cyvenor.gamesdk.main.callback.UserCoinCallback;
import com.cyvenor.gamesdk.main.contract.UserCoinContract;
import com.cyvenor.gamesdk.main.resp.UnReadMessageCountResp;
import com.cyvenor.gamesdk.main.resp.UserCoinLiteResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.MessageApi;
import com.cyvenor.gamesdk.net.api.PresentsApi;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

/**
 * 用于用户中心获取未读消息和用户币数据
 */
public class UserSummaryPresenter extends ProviderPresenter<ProviderBase, UserCoinContract> {

    public UserSummaryPresenter(@Nullable ProviderBase providerBase,
                                @Nullable UserCoinContract userCoinContract) {
        super(providerBase, userCoinContract);

    }

    @MainThread
    private void showError(@NonNull ImgoExceptionInfo exceptionInfo) {
        UserCoinContract userCoinContract = getView();
        if (userCoinContract != null) {
            userCoinContract.onExceptionInfo(exceptionInfo);
        }
    }

    /**
     * Unlike the coin handler, the count data is forwarded as it is, with no null check, whenever
     * checkResult finds no error.
     */
    private void handleUnReadCountResult(Result<UnReadMessageCountResp> result) {
        ImgoExceptionInfo errorInfo = checkResult(result, false);
        if (errorInfo != null) {
            showError(errorInfo);
            return;
        }

        UserCoinContract userCoinContract = getView();
        if (userCoinContract != null) {
            userCoinContract.onRequestUnReadMessageCountSuccess(result.getEntity().data);
        }
    }

    /**
     * A response that passes checkResult but carries null data is reported as -99991 instead of
     * reaching onRequestUserCoinSuccess.
     */
    private void handleUserCoinResult(Result<UserCoinLiteResp> result) {
        ImgoExceptionInfo errorInfo = checkResult(result, false);
        if (errorInfo != null) {
            showError(errorInfo);
            return;
        }

        UserCoinContract userCoinContract = getView();
        if (userCoinContract != null) {
            if (result.getEntity().data == null) {
                showError(new ImgoExceptionInfo(-99991));
            } else {
                userCoinContract.onRequestUserCoinSuccess(result.getEntity().data);
            }
        }

    }

    //请求未读消息
    public void requestUnReadMessageCount(String userId) {
        // An empty user id reports -99991 and sends no request.
        if (TextUtils.isEmpty(userId)) {
            showError(new ImgoExceptionInfo(-99991));
            return;
        }
        MessageApi.getInstance().getUnReadMessageCount(userId, new UnReadMessageCountHandler(this));
    }

    public void requestUserCoin(String userId) {
        if (TextUtils.isEmpty(userId)) {
            showError(new ImgoExceptionInfo(-99991));
            return;
        }
        // The tag passed here is the same literal that onDestroy cancels, so the two must change
        // together. RESULT_COIN goes to the callback and is also the code onHandleMessage routes
        // to handleUserCoinResult.
        PresentsApi.getInstance().queryUserCoin(userId, "queryUserCoinInUserCenter", new UserCoinCallback(this, RESULT_COIN));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageApi.getInstance().cancelByTag("getUnReadMessageCount");
        // One cancellation per API, issued after the base teardown.
        PresentsApi.getInstance().cancelByTag("queryUserCoinInUserCenter");
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case RESULT_UNREAD_COUNT:
                handleUnReadCountResult((Result<UnReadMessageCountResp>) msg.obj);
                break;
            case RESULT_COIN:
                handleUserCoinResult((Result<UserCoinLiteResp>) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Codes telling the unread-count result apart from the coin result in onHandleMessage.
     */
    private static final int RESULT_UNREAD_COUNT = 1;
    private static final int RESULT_COIN = 2;
}
