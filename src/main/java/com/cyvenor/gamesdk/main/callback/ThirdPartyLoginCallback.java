/*
 * Receives the outcome of a third-party app login, logs it, and forwards it to a LoginPresenter2
 * as a message tagged 2. Only a weak reference to the presenter is held, so the callback does not
 * keep it alive; once the presenter has been collected, the outcome is logged and then dropped.
 * Error code, message and token travel together in a LoginResult rather than in a
 * WeakResultCallback.Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.thirdparty.AuthorizeToken;
import com.cyvenor.gamesdk.thirdparty.ThirdPartyAppLogin;
import com.cyvenor.gamesdk.util.LogUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 第三方登录回调.
 *
 */
public final class ThirdPartyLoginCallback implements ThirdPartyAppLogin.OnResultCallback {

    @Nullable
    private Reference<LoginPresenter2> presenterRef;

    public ThirdPartyLoginCallback(LoginPresenter2 presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void onResult(int errorCode, @Nullable String errorMessage, @Nullable AuthorizeToken token) {
        LogUtil.e("ReqCallbackThirdParty", "ThirdPartyLoginCallback_onResult");
        LogUtil.e("ReqCallbackThirdParty", "ErrorCode(" + ThirdPartyAppLogin.ErrorCode.toString(errorCode) + ")");
        LogUtil.e("ReqCallbackThirdParty", "ErrorMessage(" + errorMessage + ")");

        // This is null either when presenterRef was never set or when the presenter was
        // garbage-collected; both cases end the call after logging.
        LoginPresenter2 presenter = presenterRef == null ? null : presenterRef.get();
        if (presenter == null) {
            return;
        }

        LoginResult result = new LoginResult();
        result.errorCode = errorCode;
        result.errorMessage = errorMessage;
        result.token = token;

        Message msg = presenter.obtainMessage(2);
        msg.obj = result;
        presenter.sendMessage(msg);
    }

    /**
     * onResult writes these private fields directly; code outside the enclosing class can only
     * read them through the getters.
     */
    public final static class LoginResult {
        private int errorCode;
        @Nullable
        private String errorMessage;
        @Nullable
        private AuthorizeToken token;

        public int getErrorCode() {
            return errorCode;
        }

        @Nullable
        public String getErrorMessage() {
            return errorMessage;
        }

        @Nullable
        public AuthorizeToken getToken() {
            return token;
        }
    }
}
