/*
 * Drives a reset-password view: it requests an SMS verification code, submits the reset, compares
 * a typed code with an expected one, and handles a send-email result. It keeps three loading
 * flags, one per request kind, and updateLoadingView shows the indicator while any of them is set.
 * The request methods validate their params; on failure they clear every flag and report -99992,
 * otherwise they raise their own flag and call PassportApi with a callback holding this presenter.
 * onHandleMessage routes what codes 1 to 3 to handlers whose finally blocks clear their flag,
 * refresh the indicator and clear the Result on every path.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.main.callback.MobileCodeDialogCallback;
import com.cyvenor.gamesdk.main.callback.MobileResetPwdCallback;
import com.cyvenor.gamesdk.main.contract.ResetPwdContract.ResetPwdView;
import com.cyvenor.gamesdk.main.params.OptionalParams;
import com.cyvenor.gamesdk.main.params.PayParams;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.main.resp.MobileResetPwdResp;
import com.cyvenor.gamesdk.main.resp.SendEmailResp;
import com.cyvenor.gamesdk.main.session.BaseSession;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class MobileAccountPresenter extends ProviderPresenter<BaseSession, ResetPwdView> {

    /**
     * Message what codes compared in onHandleMessage; each maps to exactly one result handler.
     */
    private static final int RESULT_MOBILE_CODE = 1;
    private static final int RESULT_RESET_PWD = 2;
    private static final int RESULT_SEND_EMAIL = 3;

    /**
     * The indicator is shown while any of these three is true, so each handler clears only its own
     * flag.
     */
    private boolean verifyLoading;
    private boolean resetPwdLoading;
    private boolean emailLoading;

    public MobileAccountPresenter(BaseSession baseSession, ResetPwdView resetPwdFragment) {
        super(baseSession, resetPwdFragment);
    }

    /**
     * Clears all three flags at once, not only the one belonging to the failing call, and then
     * redraws the indicator.
     */
    private void resetLoading() {
        verifyLoading = false;
        resetPwdLoading = false;
        emailLoading = false;
        updateLoadingView();
    }

    @MainThread
    private void showError(@NonNull ImgoExceptionInfo exceptionInfo) {
        ResetPwdView resetPwdFragment = getView();
        if (resetPwdFragment != null) {
            resetPwdFragment.onExceptionInfo(exceptionInfo);
        }
    }

    /**
     * The finally block also runs after the early return on error, so the flag, the indicator and
     * result.clear() are handled on every path. Unlike most handlers in this package, the flag is
     * cleared after the view is notified, so the indicator is still on during
     * onRequestVerifyMsgSuccess.
     */
    private void handleVerifyCodeResult(Result<MobileCodeResp> result) {
        try {

            ImgoExceptionInfo errorInfo = checkResult(result, false);
            if (errorInfo != null) {
                showError(errorInfo);
                return;
            }

            ResetPwdView resetPwdFragment = getView();
            if (resetPwdFragment != null) {
                resetPwdFragment.onRequestVerifyMsgSuccess();
            }
        } finally {
            verifyLoading = false;
            updateLoadingView();
            result.clear();
        }
    }

    @MainThread
    private void updateLoadingView() {
        ResetPwdView resetPwdFragment = getView();
        if (resetPwdFragment != null) {
            if (verifyLoading || resetPwdLoading || emailLoading) {
                resetPwdFragment.toggleLoadingViewVisibility(true);
            } else {
                resetPwdFragment.toggleLoadingViewVisibility(false);
            }
        }
    }

    /**
     * Same try/finally shape as the verify-code handler. resetPwdLoading drops and the Result is
     * cleared only after the view has been told of the error or the success.
     */
    private void handleResetPwdResult(Result<MobileResetPwdResp> result) {
        try {
            ImgoExceptionInfo errorInfo = checkResult(result, false);
            if (errorInfo != null) {
                showError(errorInfo);
                return;
            }
            ResetPwdView resetPwdFragment = getView();
            if (resetPwdFragment != null) {
                resetPwdFragment.onResetPwdSuccess();
            }
        } finally {
            resetPwdLoading = false;
            updateLoadingView();
            result.clear();
        }
    }

    /**
     * Mirrors the other two handlers, but uses emailLoading and reports sendEmailSuccess.
     */
    private void handleSendEmailResult(Result<SendEmailResp> result) {
        try {
            ImgoExceptionInfo errorInfo = checkResult(result, false);
            if (errorInfo != null) {
                showError(errorInfo);
                return;
            }
            ResetPwdView resetPwdFragment = getView();
            if (resetPwdFragment != null) {
                resetPwdFragment.sendEmailSuccess();
            }
        } finally {
            emailLoading = false;
            updateLoadingView();
            result.clear();
        }
    }

    /**
     * Invalid params clear all loading state and report -99992 with no request. Otherwise the
     * channel and channelId fields are passed, in that order, to requestSmsCodeForReset.
     */
    public void requestVerifyCode(@NonNull PayParams payParams) {
        if (!payParams.isValid()) {
            resetLoading();
            showError(new ImgoExceptionInfo(-99992));
            return;
        }
        verifyLoading = true;
        updateLoadingView();
        PassportApi.getInstance().requestSmsCodeForReset(payParams.channel, payParams.channelId, new MobileCodeDialogCallback(this));
    }

    /**
     * The three OptionalParams fields are passed positionally as nickname, bio and avatarUrl, so
     * reordering them changes what the API receives.
     */
    public void resetPassword(@NonNull OptionalParams optionalParams) {
        if (!optionalParams.isValid()) {
            resetLoading();
            showError(new ImgoExceptionInfo(-99992));
            return;
        }
        resetPwdLoading = true;
        updateLoadingView();
        PassportApi.getInstance().resetPassword(optionalParams.nickname, optionalParams.bio, optionalParams.avatarUrl,
                new MobileResetPwdCallback(this));
    }

    /**
     * A purely local comparison with no network call, and nothing happens at all when the view is
     * gone. The match ignores case, so "aB3d" matches "AB3D". A null on either side, or a
     * mismatch, reports -99992 with the same fixed message.
     */
    public void checkVerifyCode(String inputVerifyCode, String resultVerifyCode) {
        ResetPwdView resetPwdFragment = getView();
        if (resetPwdFragment != null) {
            if (inputVerifyCode == null || resultVerifyCode == null) {
                resetPwdFragment.onExceptionInfo(new ImgoExceptionInfo(-99992, "验证码错误"));
                return;
            }
            if (inputVerifyCode.equalsIgnoreCase(resultVerifyCode)) {
                resetPwdFragment.onCheckAccountSuccess();
            } else {
                resetPwdFragment.onExceptionInfo(new ImgoExceptionInfo(-99992, "验证码错误"));
            }
        }
    }

    /**
     * A null bundle means a fresh start, and only then is the picture check shown; a restored
     * bundle skips it.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (bundle == null) {
            ResetPwdView resetPwdView = getView();
            if (resetPwdView != null) {
                resetPwdView.showCheckVerifyPic();
            }
        }
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        super.onHandleMessage(msg);

        // The casts are unchecked and rely on each what code arriving with the Result type its
        // handler expects.
        switch (msg.what) {
            case RESULT_MOBILE_CODE:
                handleVerifyCodeResult((Result<MobileCodeResp>) msg.obj);
                break;
            case RESULT_RESET_PWD:
                handleResetPwdResult((Result<MobileResetPwdResp>) msg.obj);
                break;
            case RESULT_SEND_EMAIL:
                handleSendEmailResult((Result<SendEmailResp>) msg.obj);
                break;
            default:
                break;
        }
    }
}
