/*
 * Loads the current user's coupons for a coupons view and drives its loading indicator.
 * requestMyCoupons checks the union id, sets the one loading flag, shows the indicator and starts
 * a PresentsApi query with a callback that holds this presenter. The outcome arrives as a Message,
 * and onHandleMessage routes its RESULT_COUPONS code to handleCouponsResult. That handler clears
 * the flag and then reports either the data or an error. Every view call is skipped when getView()
 * returns null, and onDestroy cancels work under the "getMineCoupons" tag.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.main.callback.MineCouponsCallback;
import com.cyvenor.gamesdk.main.contract.CouponsContract;
import com.cyvenor.gamesdk.main.resp.MineCouponResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.PresentsApi;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class CouponPresenter extends BasePresenter<CouponsContract> {

    /**
     * Set only by requestMyCoupons and cleared only through resetLoading; updateLoadingView copies
     * it onto the view.
     */
    private boolean loading = false;

    public CouponPresenter(CouponsContract couponsContract) {
        super(couponsContract);
    }

    private void resetLoading() {
        loading = false;
        updateLoadingView();
    }

    @MainThread
    private void showError(@NonNull ImgoExceptionInfo exceptionInfo) {
        CouponsContract couponsContract = getView();
        if (couponsContract != null) {
            couponsContract.onExceptionInfo(exceptionInfo);
        }
    }

    /**
     * Loading is cleared first, so the indicator hides whatever the outcome, even when the view is
     * already gone. A non-null result from checkResult is shown unchanged. A response that passes
     * the check but has null data is reported as error -99991 instead of being forwarded.
     */
    private void handleCouponsResult(Result<MineCouponResp> result) {
        resetLoading();

        ImgoExceptionInfo errorInfo = checkResult(result, false);
        if (errorInfo != null) {
            showError(errorInfo);
            return;
        }
        CouponsContract couponsContract = getView();
        if (couponsContract != null) {
            if (result.getEntity().data == null) {
                showError(new ImgoExceptionInfo(-99991));
            } else {
                couponsContract.onRequestCouponsSuccess(result.getEntity().data);
            }
        }
    }

    @MainThread
    private void updateLoadingView() {
        CouponsContract couponsContract = getView();
        if (couponsContract != null) {
            if (loading) {
                couponsContract.toggleLoadingViewVisibility(true);
            } else {
                couponsContract.toggleLoadingViewVisibility(false);
            }
        }
    }

    /**
     * An empty or null union id reports -99991 and returns before the loading flag is raised, so
     * no request starts and the indicator is left as it was.
     */
    public void requestMyCoupons(String unionId, int status) {
        if (TextUtils.isEmpty(unionId)) {
            showError(new ImgoExceptionInfo(-99991));
            return;
        }
        loading = true;
        updateLoadingView();
        PresentsApi.getInstance().getMineCoupons(unionId, status, new MineCouponsCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and cancels pending work registered under the
        // "getMineCoupons" tag.
        PresentsApi.getInstance().cancelByTag("getMineCoupons");
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case RESULT_COUPONS:
                // The cast is unchecked, so msg.obj must hold a Result<MineCouponResp> whenever
                // what equals RESULT_COUPONS.
                handleCouponsResult((Result<MineCouponResp>) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Compared only inside onHandleMessage to pick the coupons handler.
     */
    private static final int RESULT_COUPONS = 1;
}
