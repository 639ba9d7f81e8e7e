/*
 * Collects a new password, its confirmation and an SMS code to reset the password of the number
 * stored under "mobile" in the fragment arguments. Text watchers on all three inputs recompute
 * whether the reset button is enabled. The SMS view's request button asks the host presenter for a
 * code, and onRequestVerifyMsgSuccess starts that view's countdown once the code is sent. The
 * reset button goes through ResetPwdClickListener, which filters repeat taps and calls
 * onResetPwdClicked; that method checks that the two passwords match and hands the encrypted
 * password, the code and the number to the presenter.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.main.contract.ResetPwdContract;
import com.cyvenor.gamesdk.main.params.OptionalParams;
import com.cyvenor.gamesdk.main.params.PayParams;
import com.cyvenor.gamesdk.main.presenter.MobileAccountPresenter;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util.encryption.PasswrodEncrypter;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;
import com.cyvenor.gamesdk.core.ResourceIds;

public class ImgoResetPwdByMobileFragment extends ImgoResetPwdFragmentBase implements ResetPwdContract.VerifyMsgListener {
    public static final String TAG = ImgoResetPwdByMobileFragment.class.getSimpleName();

    private EditText mPasswordInputerEt;
    private EditText mConfirmPasswordEt;
    private TextView mResetPasswordTv;
    /**
     * All four views are bound in onInitializeUI; until then the button-state and reset methods
     * return early.
     */
    private ImgoSmsCodeView mSmsCodeLayout;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_mobile_reset";
    }

    @Override
    protected void onInitializeUI(@Nullable View rootView, @Nullable Bundle savedInstanceState) {
        mPasswordInputerEt = (EditText) findViewByName("et_mobileReset_inputPassword");
        mConfirmPasswordEt = (EditText) findViewByName("et_mobileReset_confirmPassword");
        mResetPasswordTv = (TextView) findViewByName("tv_mobileReset_reset");
        mSmsCodeLayout = (ImgoSmsCodeView) findViewByName("iscl_mobileReset_smsCodeLayout");

        //默认不可重置密码
        mResetPasswordTv.setEnabled(false);

        //密码输入框
        mPasswordInputerEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit in any of the three inputs re-evaluates the button, so its state
                // always follows the current contents.
                enabledRestPwdBtn();
            }
        });

        //确认密码输入框
        mConfirmPasswordEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enabledRestPwdBtn();
            }
        });

        //短信验证码
        mSmsCodeLayout.setOnContentTextChangedListener(new OnContentTextChangedListener() {
            @Override
            public void onTextChanged(@Nullable String text) {
                enabledRestPwdBtn();
            }
        });
        mSmsCodeLayout.setOnRequestClickedListener(new ImgoSmsCodeView.onRequestClickedListener() {
            @Override
            public void onClicked() {
                onRequestSmsCodeClicked();
            }
        });
        // The click is routed through a listener that drops fast repeat taps before
        // onResetPwdClicked runs.
        mResetPasswordTv.setOnClickListener(new ResetPwdClickListener(this));
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // Skips the step if the SMS view was never bound; otherwise it clears any leftover code
        // and has the SMS view check its own countdown state.
        if (mSmsCodeLayout == null) {
            return;
        }
        mSmsCodeLayout.setContentText("");
        mSmsCodeLayout.checkCountdown();
    }

    @Override
    public void onRequestVerifyMsgSuccess() {
        if (mSmsCodeLayout == null) {
            return;
        }
        // Clears the previous code so the newly sent one must be typed, then starts the request
        // countdown.
        mSmsCodeLayout.setContentText("");
        mSmsCodeLayout.countdown();
    }

    private void enabledRestPwdBtn() {
        if (mPasswordInputerEt == null
                || mConfirmPasswordEt == null
                || mSmsCodeLayout == null
                || mResetPasswordTv == null) {
            return;
        }

        boolean pwdEmpty = TextUtils.isEmpty(UserInterfaceHelper.getText(mPasswordInputerEt));
        boolean confirmPwdEmpty = TextUtils.isEmpty(UserInterfaceHelper.getText(mConfirmPasswordEt));
        boolean verifyCodeEmpty = TextUtils.isEmpty(mSmsCodeLayout.getContentText());
        // Enabled only when all three inputs are non-empty; with both passwords typed but no code
        // the button stays disabled. Whether the passwords match is checked only on click.
        mResetPasswordTv.setEnabled(!pwdEmpty && !confirmPwdEmpty && !verifyCodeEmpty);
    }

    private void onRequestSmsCodeClicked() {
        MobileAccountPresenter presenter = getHostPresenter();
        // Nothing is requested when the host activity supplies no presenter or the network check
        // fails.
        if (presenter == null || !checkNetwork()) {
            return;
        }

        PayParams param = new PayParams();
        //重置密码时，带入参为reset
        param.channelId = "reset";
        // Without arguments, a toast is shown and no request is made. If arguments exist but lack
        // "mobile", channel is null and the request is still sent.
        if (getArguments() != null) {
            param.channel = getArguments().getString("mobile");
            presenter.requestVerifyCode(param);
        } else {
            ToastUtil.showToastShort("手机号码不能为空");
        }
    }

    /**
     * Called by ResetPwdClickListener after tap filtering; the button state already ensures all
     * fields were non-empty when it was enabled.
     */
    final void onResetPwdClicked() {
        if (mPasswordInputerEt == null
                || mConfirmPasswordEt == null
                || mSmsCodeLayout == null
                || mResetPasswordTv == null) {
            return;
        }

        String pwd = UserInterfaceHelper.getText(mPasswordInputerEt);
        String confirmPwd = UserInterfaceHelper.getText(mConfirmPasswordEt);
        // TextUtils.equals compares the contents and treats two nulls as equal. On a mismatch a
        // toast is shown and nothing is sent.
        if (!TextUtils.equals(pwd, confirmPwd)) {
            ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_password_not_equals"));
            return;
        }

        MobileAccountPresenter presenter = getHostPresenter();
        if (presenter == null) {
            return;
        }

        OptionalParams param = new OptionalParams();
        //avatar_url 为重置后的密码
        param.avatarUrl = PasswrodEncrypter.encryptPassword(pwd);
        //bio 为短信验证码
        param.bio = mSmsCodeLayout.getContentText();
        // Without arguments nickname stays unset, but the reset request is still sent.
        if (getArguments() != null) {
            //重置密码时，带入参为nickname（就是手机号码）
            param.nickname = getArguments().getString("mobile");
        }

        presenter.resetPassword(param);
    }
}
