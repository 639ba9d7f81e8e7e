/*
 * Pages through a user's order records for an order list view. requestOrderRecords checks the user
 * id and calls PayApi with the page number. Only page 1 raises the loading flag and shows the
 * indicator, so later pages load without it. The result reaches handleOrderRecordResult through
 * onHandleMessage. There loading is cleared, and then the handler reports a checkResult error,
 * -99991 for missing data, or the data's list.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.main.callback.OrderRecordCallback;
import com.cyvenor.gamesdk.main.contract.OrderListContract;
import com.cyvenor.gamesdk.main.resp.OrderRecordResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.PayApi;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class OrderRecordPresenter extends BasePresenter<OrderListContract> {

    /**
     * Raised only for page 1 requests and cleared by every order result, whatever its page.
     */
    private boolean loading;

    public OrderRecordPresenter(OrderListContract orderListContract) {
        super(orderListContract);
    }

    @MainThread
    private void resetLoading() {
        loading = false;
        updateLoadingView();
    }


    @MainThread
    private void showError(@NonNull ImgoExceptionInfo exceptionInfo) {
        OrderListContract orderListContract = getView();
        if (orderListContract != null) {
            orderListContract.onExceptionInfo(exceptionInfo);
        }
    }

    /**
     * resetLoading runs first, so the indicator hides before any check. result.clear() at the end
     * is reached after a success or a checkResult error; the returns taken for a missing view or
     * null data leave before it.
     */
    private void handleOrderRecordResult(Result<OrderRecordResp> result) {
        resetLoading();

        ImgoExceptionInfo errorInfo = checkResult(result, false);
        if (errorInfo != null) {
            showError(errorInfo);
        } else {
            OrderRecordResp resp = result.getEntity();
            OrderListContract orderListContract = getView();
            if (orderListContract == null) {
                return;
            }
            if (resp.data == null) {
                showError(new ImgoExceptionInfo(-99991));
                return;
            }
            // Only resp.data is checked for null; its list is forwarded as it is.
            orderListContract.onRequestOrderListSuccess(resp.data.list);
        }

        if (result != null) {
            result.clear();
        }
    }


    @MainThread
    private void updateLoadingView() {
        OrderListContract orderListContract = getView();
        if (orderListContract != null) {
            if (loading) {
                orderListContract.toggleLoadingViewVisibility(true);
            } else {
                orderListContract.toggleLoadingViewVisibility(false);
            }
        }
    }

    public void requestOrderRecords(String userId, int page) {
        if (TextUtils.isEmpty(userId)) {
            showError(new ImgoExceptionInfo(-99991));
            return;
        }

        // For example, a request for page 2 runs with the indicator untouched, while page 1 shows
        // it; a page value of 0 also skips the indicator.
        if (page == 1) {
            loading = true;
            updateLoadingView();
        }

        PayApi.getInstance().queryOrderRecords(userId, page, new OrderRecordCallback(this));
    }


    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        super.onHandleMessage(msg);

        switch (msg.what) {
            case RESULT_ORDER_RECORD:
                handleOrderRecordResult((Result<OrderRecordResp>) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * The single what code onHandleMessage routes to handleOrderRecordResult.
     */
    private static final int RESULT_ORDER_RECORD = 1;
}
