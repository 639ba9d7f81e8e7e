/*
 * Serves the sign-in and points screen. signIn, queryContinueSignDays, queryPresents and
 * queryExchangeRecord each set a busy flag, show the loading view and call PresentsApi;
 * queryUserCoin calls PresentsApi without setting a flag. Results return as Messages, and
 * onHandleMessage uses the what code to pick a private result method. The flagged result methods
 * clear their flag and refresh the loading view before checking the response, then pass either
 * data or an error to the view. A missing data object, or a missing list for list results, becomes
 * error -99991.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.mvp.ProviderBase;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.main.activity.ImgoWebActivity;
import com.cyvenor.gamesdk.main.callback.ContinueSignDaysHandler;
import com.cyvenor.gamesdk.main.callback.ExchangeRecordCallback;
import com.cyvenor.gamesdk.main.callback.PresentsListCallback;
import com.cyvenor.gamesdk.main.callback.SignInHandler;
import com.cyvenor.gamesdk.main.callback.UserCoinCallback;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.SignInContract;
import com.cyvenor.gamesdk.main.params.CodeParams;
import com.cyvenor.gamesdk.main.resp.ContinueSignDaysResp;
import com.cyvenor.gamesdk.main.resp.ExchangeRecordResp;
import com.cyvenor.gamesdk.main.resp.PresentsListResp;
import com.cyvenor.gamesdk.main.resp.SignInResp;
import com.cyvenor.gamesdk.main.resp.UserCoinLiteResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.api.PresentsApi;

public class IntegralPresenter extends ProviderPresenter<ProviderBase, SignInContract.SignInView> {

    /**
     * The loading view stays up while any of these four flags is true. The coin query has no flag,
     * so it never affects the loading view.
     */
    private boolean loadingPresents = false;
    private boolean signingIn = false;
    private boolean loadingContinueSign = false;
    private boolean loadingExchangeRecords = false;

    public IntegralPresenter(@Nullable ProviderBase keepRef, @Nullable SignInContract.SignInView view) {
        super(keepRef, view);
    }

    @MainThread
    private void handleException(@NonNull ImgoExceptionInfo ex) {
        // Errors are dropped once the view is gone.
        SignInContract.SignInView view = getView();
        if (view != null) {
            view.onExceptionInfo(ex);
        }
    }

    /**
     * This handler clears no flag. queryUserCoin sets none either, so this path leaves the loading
     * view as it is.
     */
    private void onUserCoinResult(WeakResultCallback.Result<UserCoinLiteResp> result) {
        ImgoExceptionInfo ex = checkResult(result, false);
        if (ex != null) {
            handleException(ex);
            return;
        }
        SignInContract.SignInView view = getView();
        if (view == null) {
            return;
        }
        // A successful response whose data is null is reported as -99991.
        if (result.getEntity().data == null) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        view.onRequestUserCoinSuccess(result.getEntity().data);
    }

    private void onSignInResult(WeakResultCallback.Result<SignInResp> result) {
        // The sign-in flag is cleared and the view refreshed before the result is checked.
        signingIn = false;
        updateLoadingView();
        ImgoExceptionInfo ex = checkResult(result, false);
        if (ex != null) {
            handleException(ex);
            return;
        }
        SignInContract.SignInView view = getView();
        if (view == null) {
            return;
        }
        if (result.getEntity().data == null) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        // The sign-in data reaches the view only after both the check and the null test pass.
        view.signInSuccess(result.getEntity().data);
    }

    /**
     * Opens the rules page in ImgoWebActivity on top of the view's host activity. Nothing happens
     * when the view is gone.
     */
    public void openIntegralRules() {
        SignInContract.SignInView view = getView();
        if (view != null) {
            ImgoWebActivity.openWeb(view.getHostActivity(), "https://dev.gameportal.example/integralRules.html");
        }
    }

    /**
     * Invalid params are reported as -99991; no flag is set and nothing is sent.
     */
    public void signIn(@NonNull CodeParams params) {
        if (!params.isValid()) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        signingIn = true;
        updateLoadingView();
        PresentsApi.getInstance().signIn(params.token, params.account, new SignInHandler(this));
    }

    /**
     * A null or empty id is reported as -99991 without sending a request.
     */
    public void queryContinueSignDays(@NonNull String id) {
        if (TextUtils.isEmpty(id)) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        // Cleared when the continue-sign days result arrives.
        loadingContinueSign = true;
        updateLoadingView();
        PresentsApi.getInstance().queryContinueSignDays(id, new ContinueSignDaysHandler(this));
    }

    /**
     * Takes no input, so it always sets the flag and sends the request. Repeated calls are not
     * blocked while one is pending, and the first result to arrive clears the shared flag even
     * though a second request is still running.
     */
    public void queryPresents() {
        loadingPresents = true;
        updateLoadingView();
        PresentsApi.getInstance().listPresents(new PresentsListCallback(this));
    }

    public void queryUserCoin() {
        // The union id is read from UserInfoCache at the moment of the call. The 4 passed to
        // UserCoinCallback is the same number that onHandleMessage routes to onUserCoinResult.
        PresentsApi.getInstance().queryUserCoin(UserInfoCache.getInstance().getUnionId(), "queryUserCoinInBoon", new UserCoinCallback(this, 4));
    }

    /**
     * A null or empty id is reported as -99992 and no request is made.
     */
    public void queryExchangeRecord(String id) {
        if (TextUtils.isEmpty(id)) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        loadingExchangeRecords = true;
        updateLoadingView();
        PresentsApi.getInstance().queryExchangeRecord(id, new ExchangeRecordCallback(this));
    }

    @MainThread
    private void updateLoadingView() {
        SignInContract.SignInView view = getView();
        if (view == null) {
            return;
        }
        // Example: with signIn and queryPresents both pending, the sign-in result clears
        // signingIn, but loadingPresents keeps the view shown until the presents list returns.
        if (signingIn || loadingPresents || loadingContinueSign || loadingExchangeRecords) {
            view.toggleLoadingViewVisibility(true);
        } else {
            view.toggleLoadingViewVisibility(false);
        }
    }

    /**
     * Both data and its list must be present. An empty list still counts as a success.
     */
    private void onPresentsListResult(WeakResultCallback.Result<PresentsListResp> result) {
        loadingPresents = false;
        updateLoadingView();
        ImgoExceptionInfo ex = checkResult(result, false);
        if (ex != null) {
            handleException(ex);
            return;
        }
        SignInContract.SignInView view = getView();
        if (view == null) {
            return;
        }
        if (result.getEntity().data == null || result.getEntity().data.list == null) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        view.onListPresentsSuccess(result.getEntity().data.list);
    }

    /**
     * Follows the same order as onSignInResult: clear the flag and refresh the view first, then
     * check the result and the data.
     */
    private void onContinueSignDaysResult(WeakResultCallback.Result<ContinueSignDaysResp> result) {
        loadingContinueSign = false;
        updateLoadingView();
        ImgoExceptionInfo ex = checkResult(result, false);
        if (ex != null) {
            handleException(ex);
            return;
        }
        SignInContract.SignInView view = getView();
        if (view == null) {
            return;
        }
        if (result.getEntity().data == null) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        view.queryContinueSignDaysSuccess(result.getEntity().data);
    }

    /**
     * If data or list is missing, the result is reported as -99991; otherwise the list is handed
     * to the view.
     */
    private void onExchangeRecordResult(WeakResultCallback.Result<ExchangeRecordResp> result) {
        loadingExchangeRecords = false;
        updateLoadingView();
        ImgoExceptionInfo ex = checkResult(result, false);
        if (ex != null) {
            handleException(ex);
            return;
        }
        SignInContract.SignInView view = getView();
        if (view == null) {
            return;
        }
        if (result.getEntity().data == null || result.getEntity().data.list == null) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        view.onListExchangeRecordSuccess(result.getEntity().data.list);
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        // The base class handles the message first. Codes 1 to 5 each map to one result method,
        // and any other code is ignored.
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1:
                onContinueSignDaysResult((WeakResultCallback.Result<ContinueSignDaysResp>) msg.obj);
                break;

            case 2:
                onSignInResult((WeakResultCallback.Result<SignInResp>) msg.obj);
                break;

            case 3:
                onPresentsListResult((WeakResultCallback.Result<PresentsListResp>) msg.obj);
                break;

            case 4:
                onUserCoinResult((WeakResultCallback.Result<UserCoinLiteResp>) msg.obj);
                break;

            case 5:
                onExchangeRecordResult((WeakResultCallback.Result<ExchangeRecordResp>) msg.obj);
                break;
        }
    }
}
