/*
 * Runs one express-info lookup for a view. requestExpressInfo checks the params, raises a single
 * loading flag and starts the query, and the reply comes back through onHandleMessage into
 * onExpressInfoResult. That handler lowers the flag before anything else, so the spinner is hidden
 * whether the reply is an error, an empty body or data. Errors and data reach the view only while
 * getView still returns one.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.main.callback.ExpressInfoCallback;
import com.cyvenor.gamesdk.main.contract.ExpressContract;
import com.cyvenor.gamesdk.main.params.AccountParams;
import com.cyvenor.gamesdk.main.resp.ExpressInfoResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;
import com.cyvenor.gamesdk.net.api.PresentsApi;

/**
 * Presenter: 查询快递信息
 */
public class ExpressInfoPresenter extends BasePresenter<ExpressContract> {


    /**
     * True only between starting a query and handling its reply; updateLoadingView mirrors it onto
     * the view.
     */
    private boolean loading = false;

    public ExpressInfoPresenter(ExpressContract view) {
        super(view);
    }

    /**
     * 结束加载
     */
    @MainThread
    private void finishLoading() {
        loading = false;
        updateLoadingView();
    }

    /**
     * 提示错误信息
     */
    @MainThread
    private void handleException(@NonNull ImgoExceptionInfo info) {
        ExpressContract view = getView();
        if (null != view) {
            view.onExceptionInfo(info);
        }
    }

    /**
     * Called for a what-1 message. A null from checkResult means the reply is usable, but a reply
     * that passes with no data is still reported as error -99991 instead of reaching the view.
     */
    private void onExpressInfoResult(final Result<ExpressInfoResp> result) {
        finishLoading();
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        if (null != exceptionInfo) {
            handleException(exceptionInfo);
        } else {
            ExpressContract view = getView();
            if (null != view) {
                if (null == result.getEntity().data) {
                    handleException(new ImgoExceptionInfo(-99991));
                } else {
                    view.onRequestExpressInfoSuccess(result.getEntity().data);
                }
            }
        }
    }

    /**
     * 更新加载视图
     */
    @MainThread
    private void updateLoadingView() {
        ExpressContract view = getView();
        if (null != view) {
            if (loading) {
                view.toggleLoadingViewVisibility(true);
            } else {
                view.toggleLoadingViewVisibility(false);
            }
        }
    }

    /**
     * 查询快递信息
     */
    public void requestExpressInfo(@NonNull AccountParams params) {
        // Invalid params fail with -99992 and send no request; the loading flag is left as it was.
        if (!params.isValid()) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        loading = true;
        updateLoadingView();
        PresentsApi.getInstance().queryExpressInfo(params.accountId, params.accountSecret, new ExpressInfoCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests under the "expressInfo" tag so no reply is handled after
        // teardown.
        PresentsApi.getInstance().cancelByTag("expressInfo");
    }

    /**
     * 快递信息结果
     */
    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1:
                onExpressInfoResult((Result<ExpressInfoResp>) msg.obj);
                break;
            default:
                break;
        }
    }
}
