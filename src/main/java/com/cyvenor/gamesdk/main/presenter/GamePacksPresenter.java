/*
 * Drives the gift-pack screen with two independent requests: fetching the pack list for a union
 * id, and exchanging a pack for an account. Each request sets its own busy flag before calling
 * PresentsApi. Its reply arrives in onHandleMessage, what 1 for the list and 2 for the exchange,
 * where the handler clears that flag, recomputes the loading view and then reports an error or the
 * data. Visibility is the OR of both flags, so the two requests may overlap without one reply
 * hiding the spinner for the other.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.mvp.ProviderBase;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.main.callback.ExchangeGamePacksCallback;
import com.cyvenor.gamesdk.main.callback.GamePacksCallback;
import com.cyvenor.gamesdk.main.contract.GamePacksContract;
import com.cyvenor.gamesdk.main.params.GamePacksParams;
import com.cyvenor.gamesdk.main.resp.ExchangeGamePacksResp;
import com.cyvenor.gamesdk.main.resp.GamePacksResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;
import com.cyvenor.gamesdk.net.api.PresentsApi;

/**
 * Presenter: 游戏礼包中心
 */
public class GamePacksPresenter extends ProviderPresenter<ProviderBase, GamePacksContract> {

    /**
     * Either flag keeps the loading view up. Each result clears only its own flag.
     */
    private boolean exchanging = false;
    /**
     * Set by requestGamePacksList and cleared in onGamePacksResult.
     */
    private boolean fetchingPacks = false;

    public GamePacksPresenter(@Nullable ProviderBase provider, @Nullable GamePacksContract view) {
        super(provider, view);
    }

    /**
     * 提示错误信息
     */
    @MainThread
    private void handleException(@NonNull ImgoExceptionInfo info) {
        GamePacksContract view = getView();
        if (null != view) {
            view.onExceptionInfo(info);
        }
    }

    /**
     * Clears only the exchange flag. For example, if the list fetch is still pending,
     * fetchingPacks stays true and the loading view remains shown. A reply without data is
     * reported as -99991.
     */
    private void onExchangeResult(final Result<ExchangeGamePacksResp> result) {
        exchanging = false;
        updateLoadingView();
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        if (null != exceptionInfo) {
            handleException(exceptionInfo);
        } else {
            GamePacksContract view = getView();
            if (null != view) {
                if (null == result.getEntity().data) {
                    handleException(new ImgoExceptionInfo(-99991));
                } else {
                    view.exchangeGamePacks(result.getEntity().data);
                }
            }
        }
    }

    /**
     * 更新加载视图
     */
    @MainThread
    private void updateLoadingView() {
        GamePacksContract view = getView();
        if (null != view) {
            if (exchanging || fetchingPacks) {
                view.toggleLoadingViewVisibility(true);
            } else {
                view.toggleLoadingViewVisibility(false);
            }
        }
    }

    /**
     * The list is passed on only when both data and data.list are present; either being null
     * becomes error -99991.
     */
    private void onGamePacksResult(final Result<GamePacksResp> result) {
        fetchingPacks = false;
        updateLoadingView();
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);

        if (null != exceptionInfo) {
            handleException(exceptionInfo);
        } else {
            GamePacksContract view = getView();
            if (null != view) {
                if (null == result .getEntity().data || null == result .getEntity().data.list) {
                    handleException(new ImgoExceptionInfo(-99991));
                } else {
                    view.requestGamePacksListSuccess(result .getEntity().data.list);
                }
            }
        }
    }

    /**
     * 请求礼包列表
     */
    public void requestGamePacksList(String unionId) {
        // A null or empty id is rejected before any request.
        if (TextUtils.isEmpty(unionId)) {
            // No flag is set on this path, so the loading view is not changed.
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        fetchingPacks = true;
        updateLoadingView();
        PresentsApi.getInstance().queryGamePacks(unionId, new GamePacksCallback(this));
    }

    /**
     * 领取礼包
     */
    public void requestExchange(@NonNull GamePacksParams params) {
        // Invalid params are rejected with -99991 before any flag is raised, so the loading view
        // is untouched.
        if (!params.isValid()) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        exchanging = true;
        updateLoadingView();
        PresentsApi.getInstance().exchangeGamePacks(params.accountId, params.accountSecret, new ExchangeGamePacksCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests under both tags so late replies are not handled after teardown.
        PresentsApi.getInstance().cancelByTag("exchangeGamePacks");
        PresentsApi.getInstance().cancelByTag("getGamePacksList");
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {

            // The list reply comes in as what 1 and the exchange reply as what 2; any other value
            // is ignored.
            case 1:
                onGamePacksResult((Result<GamePacksResp>) msg.obj);
                break;

            case 2:
                onExchangeResult((Result<ExchangeGamePacksResp>) msg.obj);
                break;

            default:
                break;
        }
    }
}
