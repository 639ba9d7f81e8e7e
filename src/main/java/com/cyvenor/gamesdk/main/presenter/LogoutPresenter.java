/*
 * Runs the logout and user-coin requests for a view reached through LogoutContract. requestLogout
 * and requestUserCoin check their input, set a loading flag and start a network call. Results come
 * back as Messages, and onHandleMessage dispatches them by what to handleLogoutResult or
 * handleUserCoinResult. The two flags are shared state, and updateLoadingView shows the loading
 * view while either one is set. A successful logout tears down local session state before the view
 * and the SDK listeners are told.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.main.callback.LogoutHandler;
import com.cyvenor.gamesdk.main.callback.UserCoinCallback;
import com.cyvenor.gamesdk.main.contract.LogoutContract;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.resp.LogoutResp;
import com.cyvenor.gamesdk.main.resp.UserCoinLiteResp;
import com.cyvenor.gamesdk.antiaddiction.AntiAddictionManager;
import com.cyvenor.gamesdk.antiaddiction.HeartbeatReporter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.net.api.PresentsApi;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;

public class LogoutPresenter extends BasePresenter<LogoutContract> {
    /**
     * Set by requestLogout and cleared when a result is handled. updateLoadingView ORs it with
     * userCoinLoading, so the loading view stays up while either request is pending.
     */
    private boolean logoutLoading = false;
    private boolean userCoinLoading = false;

    public LogoutPresenter(LogoutContract contract) {
        super(contract);
    }

    /**
     * Clears both flags, so after a logout result the loading view is hidden even if a coin query
     * is still outstanding.
     */
    private void resetLoadingState() {
        logoutLoading = false;
        userCoinLoading = false;
        updateLoadingView();
    }

    @MainThread
    private void showExceptionInfo(@NonNull ImgoExceptionInfo info) {
        // With no view attached, the error is dropped and nothing else reacts to it.
        LogoutContract contract = getView();
        if (contract != null) {
            contract.onExceptionInfo(info);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleUserCoinResult(Result<UserCoinLiteResp> result) {
        // The flag is cleared before the result is checked, so the loading view updates on error
        // paths too.
        userCoinLoading = false;
        updateLoadingView();
        ImgoExceptionInfo info = checkResult(result, false);
        if (info != null) {
            showExceptionInfo(info);
        } else {
            LogoutContract contract = getView();
            if (contract != null) {
                // This check only runs while a view is attached. A success with null data is still
                // reported as an error, using the same code as an empty unionId in
                // requestUserCoin.
                if (result.getEntity().data == null) {
                    showExceptionInfo(new ImgoExceptionInfo(-99991));
                } else {
                    contract.onRequestUserCoinSuccess(result.getEntity().data);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void handleLogoutResult(Result<LogoutResp> result, Bundle bundle) {
        // Resetting first means every path, including the early error return, leaves the loading
        // view hidden.
        resetLoadingState();

        // The finally block clears the result on every path, including the error return and any
        // exception thrown by the teardown calls.
        try {
            ImgoExceptionInfo info = checkResult(result, false);
            if (info != null) {
                showExceptionInfo(info);
                return;
            }
            // Local session state is cleared whether or not a view is attached.
            LogoutContract contract = getView();
            String uuId = "";
            String unionId = "";
            // peekData returns null when the message carried no Bundle. In that case empty strings
            // go to the analytics logout.
            if (bundle != null) {
                uuId = bundle.getString("AnalysisLogoutUUID", "");
                unionId = bundle.getString("AnalysisLogoutUnionId", "");
            }
            // Teardown runs before onSDKLogoutSuccess and notifySDKLogout, so both already see the
            // cache emptied and the logged-in flag false.
            ImgoAnalysisManager.getInstance().logout(uuId, unionId);
            HeartbeatReporter.reportOffline();
            AntiAddictionManager.getInstance().release();
            UserInfoCache.getInstance().clearUserInfo();
            LoginStatusHolder.setLoggedIn(false);
            if (contract != null) {
                contract.onSDKLogoutSuccess();
            }
            SdkEventProxy.getInstance().notifySDKLogout();
        } finally {
            result.clear();
        }
    }

    @MainThread
    private void updateLoadingView() {
        LogoutContract contract = getView();
        if (contract != null) {
            if (logoutLoading || userCoinLoading) {
                contract.toggleLoadingViewVisibility(true);
            } else {
                contract.toggleLoadingViewVisibility(false);
            }
        }
    }

    public void requestLogout(String uuid, String unionId, String ticket) {
        // An empty or null ticket fails at once and leaves the loading flags untouched.
        if (TextUtils.isEmpty(ticket)) {
            showExceptionInfo(new ImgoExceptionInfo(-99991));
        } else {
            logoutLoading = true;
            updateLoadingView();
            Bundle bundle = new Bundle();
            // These keys must match the ones read back in handleLogoutResult, otherwise analytics
            // receives empty ids.
            bundle.putString("AnalysisLogoutUUID", uuid);
            bundle.putString("AnalysisLogoutUnionId", unionId);
            PassportApi.getInstance().logout(ticket, new LogoutHandler(this, bundle));
        }
    }

    public void requestUserCoin(String unionId) {
        // An empty or null unionId is rejected before any flag is set, so no loading view appears.
        if (TextUtils.isEmpty(unionId)) {
            showExceptionInfo(new ImgoExceptionInfo(-99991));
            return;
        }
        userCoinLoading = true;
        updateLoadingView();
        // The 2 passed here is the same value onHandleMessage routes to handleUserCoinResult.
        PresentsApi.getInstance().queryUserCoin(unionId, "queryUserCoinInUserInfo", new UserCoinCallback(this, 2));
    }

    /**
     * what 1 is the logout result and 2 the user coin result. Other values are ignored. obj must
     * be a Result of the matching type.
     */
    @Override
    protected void onHandleMessage(@NonNull Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case 1: // logout result
                // The Bundle may be null. handleLogoutResult treats null as empty ids.
                handleLogoutResult((Result<LogoutResp>) message.obj, message.peekData());
                break;
            case 2: // user coin result
                handleUserCoinResult((Result<UserCoinLiteResp>) message.obj);
                break;
            default:
                break;
        }
    }
}
