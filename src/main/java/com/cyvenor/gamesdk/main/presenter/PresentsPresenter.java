/*
 * Loads a gift's details and exchanges a virtual gift for a gift detail view. detailLoading and
 * exchangeLoading are tracked separately, and updateLoadingView shows the indicator while either
 * one is set. Both request methods reject invalid params with -99992 without touching the flags.
 * Otherwise they raise their flag and call PresentsApi with the params' unionId and presentsId and
 * a callback holding this presenter. onHandleMessage maps what codes 1 and 2 to handlers that
 * clear the matching flag and refresh the indicator. Each handler then reports the checkResult
 * error, -99991 for null data, or the data itself.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.ProviderBase;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.main.callback.ExchangeVirtualPresentsCallback;
import com.cyvenor.gamesdk.main.callback.PresentsDetailHandler;
import com.cyvenor.gamesdk.main.contract.PresentsDetailContract;
import com.cyvenor.gamesdk.main.params.PeriodParams;
import com.cyvenor.gamesdk.main.params.RangeParams;
import com.cyvenor.gamesdk.main.resp.ExchangeVirtualPresentsResp;
import com.cyvenor.gamesdk.main.resp.PresentsDetailResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.PresentsApi;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

/**
 * 礼品兑换的presenter
 */
public class PresentsPresenter extends ProviderPresenter<ProviderBase, PresentsDetailContract>
{
    /**
     * Each flag belongs to one request and handler pair: detail is set in requestPresentsDetail,
     * exchange in exchangePresents.
     */
    private boolean detailLoading    = false;
    private boolean exchangeLoading = false;

    public PresentsPresenter(@Nullable ProviderBase providerBase,
                             @Nullable PresentsDetailContract detailContract)
    {
        super(providerBase, detailContract);
    }

    @MainThread
    private void showError(@NonNull ImgoExceptionInfo exceptionInfo)
    {
        PresentsDetailContract presentsDetailFragment = getView();
        if (presentsDetailFragment != null) {
            presentsDetailFragment.onExceptionInfo(exceptionInfo);
        }
    }

    /**
     * The flag is cleared before any check, so the indicator updates on every outcome, including
     * when the view is gone. A response that passes checkResult but has null data is reported as
     * -99991.
     */
    private void handlePresentsDetailResult(Result<PresentsDetailResp> result)
    {
        detailLoading = false;
        updateLoadingView();

        ImgoExceptionInfo errorInfo = checkResult(result, false);
        if (errorInfo != null) {
            showError(errorInfo);
            return;
        }

        PresentsDetailContract presentsDetailFragment = getView();
        if (presentsDetailFragment != null) {
            if (result.getEntity().data == null) {
                showError(new ImgoExceptionInfo(-99991));
            } else {
                presentsDetailFragment.onRequestPresentsInfoSuccess(result.getEntity().data);
            }
        }
    }

    /**
     * Example: if the detail result arrives while an exchange is still in flight, exchangeLoading
     * keeps the indicator visible.
     */
    @MainThread
    private void updateLoadingView()
    {
        PresentsDetailContract presentsDetailFragment = getView();
        if (presentsDetailFragment != null) {
            if (detailLoading || exchangeLoading) {
                presentsDetailFragment.toggleLoadingViewVisibility(true);
            } else {
                presentsDetailFragment.toggleLoadingViewVisibility(false);
            }
        }
    }

    /**
     * Same order as the detail handler: clear exchangeLoading, redraw, then report the error,
     * -99991 for null data, or the exchanged data.
     */
    private void handleExchangeResult(Result<ExchangeVirtualPresentsResp> result)
    {
        exchangeLoading = false;
        updateLoadingView();

        ImgoExceptionInfo errorInfo = checkResult(result, false);
        if (errorInfo != null) {
            showError(errorInfo);
            return;
        }

        PresentsDetailContract presentsDetailFragment = getView();
        if (presentsDetailFragment != null) {
            if (result.getEntity().data == null) {
                showError(new ImgoExceptionInfo(-99991));
            } else {
                presentsDetailFragment.onExchangeVirtualPresentsSuccess(result.getEntity().data);
            }
        }
    }

    //礼物兑换
    public void exchangePresents(@NonNull RangeParams param)
    {
        // 1. 参数校验
        if (!param.isValid()) {
            // Rejected params leave both flags as they are and send no request.
            showError(new ImgoExceptionInfo(-99992));
            return;
        }

        // 2. 礼品 Loading Tips
        exchangeLoading = true;
        updateLoadingView();

        // 3. 网络请求
        PresentsApi.getInstance().exchangeVirtualPresents(param.unionId, param.presentsId, new ExchangeVirtualPresentsCallback(this));
    }

    /**
     * Same shape as exchangePresents: validate the params, raise detailLoading, then query with
     * unionId and presentsId.
     */
    public void requestPresentsDetail(@NonNull PeriodParams period)
    {
        if (!period.isValid()) {
            showError(new ImgoExceptionInfo(-99992));
            return;
        }
        detailLoading = true;
        updateLoadingView();
        PresentsApi.getInstance().queryPresentDetail(period.unionId, period.presentsId, new PresentsDetailHandler(this));
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg)
    {
        // The casts are unchecked; each what code must arrive with the Result type its handler
        // expects.
        super.onHandleMessage(msg);

        switch (msg.what) {
            case RESULT_PRESENTS_DETAIL:
                handlePresentsDetailResult((Result<PresentsDetailResp>) msg.obj);
                break;
            case RESULT_EXCHANGE:
                handleExchangeResult((Result<ExchangeVirtualPresentsResp>) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Codes distinguishing the detail result from the exchange result in onHandleMessage.
     */
    private static final int RESULT_PRESENTS_DETAIL = 1;
    private static final int RESULT_EXCHANGE        = 2;
}
