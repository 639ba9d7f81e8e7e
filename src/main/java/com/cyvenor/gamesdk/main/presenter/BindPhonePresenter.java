/*
 * Runs the phone-binding flow: requestSmsCode asks PassportApi for a verification code, and
 * bindPhone submits the account together with that code. Each sets its own flag and shows the
 * loading view. Results return as Messages, what 1 for the bind and what 2 for the code. Each
 * result handler clears its flag, refreshes the loading view and clears the result object in a
 * finally block. A successful bind stores the returned user info in UserInfoCache before the view
 * is told.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.ProviderBase;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.main.callback.MobileCodePresenterCallback;
import com.cyvenor.gamesdk.main.callback.UserInfoSimpleHandler;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.BindAccountContract;
import com.cyvenor.gamesdk.main.params.CredentialParams;
import com.cyvenor.gamesdk.main.params.PayParams;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.api.PassportApi;

/**
 * 绑定账号 presenter
 */
public class BindPhonePresenter extends ProviderPresenter<ProviderBase, BindAccountContract.BindAccountView> {


    /**
     * The loading view stays shown while either flag is true; updateLoadingView checks both.
     */
    private boolean sendingSmsCode;
    private boolean verifyingBind;

    public BindPhonePresenter(ProviderBase keepRef, BindAccountContract.BindAccountView view) {
        super(keepRef, view);
    }

    /**
     * Clears both flags, not only the one for the rejected request, so invalid input also hides a
     * loading view left over from the other request.
     */
    @MainThread
    private void resetLoadingState() {
        verifyingBind = false;
        sendingSmsCode = false;
        updateLoadingView();
    }

    /**
     * 异常处理
     */
    @MainThread
    private void handleException(@NonNull ImgoExceptionInfo ex) {
        // Reports nothing once the view is gone.
        BindAccountContract.BindAccountView view = getView();
        if (view != null) {
            view.onExceptionInfo(ex);
        }
    }

    /**
     * 绑定回调
     */
    private void onBindResult(WeakResultCallback.Result<UserInfoResp> result) {
        // The finally block resets the bind flag and clears the result on every path, including early
        // returns.
        try {
            ImgoExceptionInfo ex = checkResult(result, false);
            if (ex != null) {
                handleException(ex);
                return;
            }
            BindAccountContract.BindAccountView view = getView();
            if (view == null) {
                return;
            }
            if (result.getEntity().data != null) {
                // The cache is updated before onBindSuccess runs. A response without data is
                // reported as -99991 and leaves the cache unchanged.
                UserInfoCache.getInstance().setUserInfo(result.getEntity().data);
                view.onBindSuccess(result.getEntity().data);
            } else {
                handleException(new ImgoExceptionInfo(-99991));
            }
        } finally {
            verifyingBind = false;
            updateLoadingView();
            // The result is cleared last, after the view has already used its data.
            result.clear();
        }
    }

    @MainThread
    private void updateLoadingView() {
        BindAccountContract.BindAccountView view = getView();
        if (view == null) {
            return;
        }
        if (verifyingBind || sendingSmsCode) {
            view.toggleLoadingViewVisibility(true);
        } else {
            view.toggleLoadingViewVisibility(false);
        }
    }

    /**
     * 发验证码回调
     */
    private void onSmsCodeResult(WeakResultCallback.Result<MobileCodeResp> result) {
        // Uses the same try/finally shape as onBindResult, so sendingSmsCode is reset even when
        // the check fails or the view is gone.
        try {
            ImgoExceptionInfo ex = checkResult(result, false);
            if (ex != null) {
                handleException(ex);
                return;
            }
            BindAccountContract.BindAccountView view = getView();
            if (view == null) {
                return;
            }
            //发送验证码成功
            view.onRequestSmsCodeSuccess();
        } finally {
            sendingSmsCode = false;
            updateLoadingView();
            result.clear();
        }
    }

    /**
     * 绑定账号
     */
    public void bindPhone(@NonNull CredentialParams params) {
        // Invalid params reset both flags and report -99992 without calling the API.
        if (!params.isValid()) {
            resetLoadingState();
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        // Stays set until the bind result message clears it.
        verifyingBind = true;
        updateLoadingView();
        PassportApi.getInstance().bindAccount(params.account, params.verifiedMsg,
                params.unionId, new UserInfoSimpleHandler(this));
    }

    /**
     * 请求绑定验证码
     */
    public void requestSmsCode(@NonNull PayParams params) {
        if (!params.isValid()) {
            resetLoadingState();
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        // Stays set until the SMS code result message clears it.
        sendingSmsCode = true;
        updateLoadingView();
        // Only the channel and channelId fields of PayParams are sent.
        PassportApi.getInstance().requestSmsCodeForBind(params.channel, params.channelId,
                new MobileCodePresenterCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops outstanding PassportApi requests when the presenter is destroyed.
        PassportApi.getInstance().cancelAllRequests();
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        // Only what 1 and 2 are handled; any other code is ignored.
        switch (msg.what) {
            case 1:
                onBindResult((WeakResultCallback.Result<UserInfoResp>) msg.obj);
                break;

            case 2:
                onSmsCodeResult((WeakResultCallback.Result<MobileCodeResp>) msg.obj);
                break;
        }
    }

}
