/*
 * Changes an account password for an update-password view. updatePassword validates
 * ModifyPwdParams, sets the loading flag and calls PassportApi with the ticket, account, old
 * password, new password and a handler holding this presenter. onHandleMessage routes
 * RESULT_UPDATE_PASSWORD to handleUpdatePasswordResult, which clears loading and reports either
 * the checkResult error or success. passwordsMatch is a pure local comparison, and onDestroy
 * cancels the "updatePassword" tag.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.mvp.ProviderBase;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.main.callback.UpdatePasswordHandler;
import com.cyvenor.gamesdk.main.contract.UpdatePwdContract;
import com.cyvenor.gamesdk.main.params.ModifyPwdParams;
import com.cyvenor.gamesdk.main.resp.UpdatePasswordResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class UpdatePasswordPresenter extends ProviderPresenter<ProviderBase, UpdatePwdContract> {

    /**
     * Raised by updatePassword and cleared by resetLoading, both on invalid input and when the
     * result arrives.
     */
    private boolean loading;

    public UpdatePasswordPresenter(@Nullable ProviderBase providerBase,
                                   @Nullable UpdatePwdContract uploadImageFragment) {
        super(providerBase, uploadImageFragment);
    }

    private void resetLoading() {
        loading = false;
        updateLoadingView();
    }

    @MainThread
    private void showError(@NonNull ImgoExceptionInfo exceptionInfo) {
        UpdatePwdContract editUserInfoFragment = getView();
        if (editUserInfoFragment != null) {
            editUserInfoFragment.onExceptionInfo(exceptionInfo);
        }
    }

    /**
     * Loading is cleared before the view check, so the indicator state resets even when no view is
     * left. With no view, checkResult is not even called. Errors go to onExceptionInfo directly,
     * which has the same effect as showError.
     */
    private void handleUpdatePasswordResult(Result<UpdatePasswordResp> result) {
        resetLoading();
        UpdatePwdContract updatePwdFragment = getView();
        if (updatePwdFragment != null) {
            ImgoExceptionInfo errorInfo = checkResult(result, false);
            if (errorInfo != null) {
                updatePwdFragment.onExceptionInfo(errorInfo);
            } else {
                updatePwdFragment.updatePwdSuccess();
            }
        }
    }

    @MainThread
    private void updateLoadingView() {
        UpdatePwdContract contract = getView();
        if (contract != null) {
            if (loading) {
                contract.toggleLoadingViewVisibility(true);
            } else {
                contract.toggleLoadingViewVisibility(false);
            }
        }
    }

    /**
     * Invalid params hide the indicator, report -99992 and send nothing. The four string arguments
     * are positional, so their order decides which value the API treats as ticket, account, old
     * password and new password.
     */
    public void updatePassword(@NonNull ModifyPwdParams modifyPwdParams) {
        if (!modifyPwdParams.isValid()) {
            resetLoading();
            showError(new ImgoExceptionInfo(-99992));
            return;
        }
        loading = true;
        updateLoadingView();
        PassportApi.getInstance().updatePassword(modifyPwdParams.ticket,
                modifyPwdParams.account,
                modifyPwdParams.oldPassword,
                modifyPwdParams.newPassword,
                new UpdatePasswordHandler(this));
    }

    /**
     * True only when both strings are non-empty and exactly equal, case included. For example,
     * "abc" and "abc" give true, two empty strings give false, and "abc" and "ABC" give false.
     */
    public boolean passwordsMatch(String password, String confirmPassword) {
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)
                && TextUtils.equals(password, confirmPassword);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and cancels the pending password request by its tag.
        PassportApi.getInstance().cancelByTag("updatePassword");
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case RESULT_UPDATE_PASSWORD:
                handleUpdatePasswordResult((Result<UpdatePasswordResp>) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * The only what code onHandleMessage acts on here.
     */
    private static final int RESULT_UPDATE_PASSWORD = 1;
}
