/*
 * First step of password reset: the user enters a phone number and the text shown in a picture
 * verification code, and the next-step button is enabled only while both are non-empty. A new
 * picture is generated on every resume. Pressing next checks the phone format locally, then asks
 * the host MobileAccountPresenter to check the verification code. When the presenter reports
 * success through onCheckAccountSuccess, the host ResetPwdView is retitled and switched to the
 * mobile reset screen for the same number.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.contract.ResetPwdContract;
import com.cyvenor.gamesdk.main.presenter.MobileAccountPresenter;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;
import com.cyvenor.gamesdk.widget.interfaces.ImgoVerifyPicView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

/**
 * 重置密码-验证账号
 */
public class ImgoCheckAccountFragment
        extends ImgoResetPwdFragmentBase
        implements View.OnClickListener, ResetPwdContract.CheckAccountListener, ResetPwdContract.EmailListener {
    
    public static final String TAG = "ImgoCheckAccountFragment";
    
    private EditText mAccountInputerEt;
    private ImgoVerifyPicView mVerifyPicLayout;
    private TextView mNextStepTv;
    
    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_check_account";
    }
    
    /**
     * 设置下一步按钮的状态：是否可唤起
     */
    private void enableNextStepBtn() {
        // Both checks tolerate null views; for example, an 11-digit number with empty code text
        // leaves the button disabled.
        boolean accountEnable = mAccountInputerEt != null && !TextUtils.isEmpty(mAccountInputerEt.getText().toString());
        boolean captchaEnable = mVerifyPicLayout != null && !TextUtils.isEmpty(mVerifyPicLayout.getContentText());
        mNextStepTv.setEnabled(accountEnable && captchaEnable ? true : false);
    }
    
    @Override
    protected void onInitializeUI(@Nullable View rootView, @Nullable Bundle intent) {
        mAccountInputerEt = (EditText) findViewByName("et_checkAccount_account");
        mVerifyPicLayout = (ImgoVerifyPicView) findViewByName("ivpl_checkAccount_verifyCode");
        mNextStepTv = (TextView) findViewByName("tv_checkAccount_nextStep");
        mNextStepTv.setOnClickListener(this);
        mNextStepTv.setEnabled(false);
        // Input is capped at 11 characters, so nothing longer can reach the phone format check.
        mAccountInputerEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        mAccountInputerEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableNextStepBtn();
            }
        });
        // Both inputs share enableNextStepBtn, so a change in either field re-evaluates the button
        // against the other field's current value.
        mVerifyPicLayout.seOnContentTextChangedListener(new OnContentTextChangedListener() {
            @Override
            public void onTextChanged(@Nullable String content) {
                enableNextStepBtn();
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (mVerifyPicLayout != null) {
            // Regenerates the picture every time the screen resumes, replacing any code shown
            // earlier.
            mVerifyPicLayout.generate();
        }
    }
    
    @Override
    protected void onInitializeData(@Nullable Bundle intent) {
        super.onInitializeData(intent);
    }
    
    @FastClickIntercept
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.getViewId("tv_checkAccount_nextStep")) {
            onNextStepClicked();
        }
    }
    
    /**
     * 下一步：校验手机号格式并提交图形验证码
     */
    private void onNextStepClicked() {
        String appId = UserInterfaceHelper.getText(mAccountInputerEt);
        // The format is checked before any presenter call, and a failing number shows a toast and
        // stops here.
        if (!StringUtils.isPhoneNumber(appId)) {
            ToastUtil.showToastShort("手机号码格式不正确");
            return;
        }
        // Both a host data provider and a presenter are required; if either is missing, the click
        // does nothing.
        if (getHostDataProvider() != null) {
            MobileAccountPresenter hostPresenter = getHostPresenter();
            if (hostPresenter != null) {
                // Sends the view's expected code together with the user's typed text, and the
                // result arrives later through onCheckAccountSuccess.
                hostPresenter.checkVerifyCode(mVerifyPicLayout.getVerifyCode(), mVerifyPicLayout.getContentText());
            }
        }
    }
    
    @Override
    public void onCheckAccountSuccess() {
        if (getHostPresenter() != null) {
            // The number is read from the field again at callback time, so any edit made while the
            // check was pending is what gets passed on.
            String appId = UserInterfaceHelper.getText(mAccountInputerEt);
            if (appId != null) {
                ResetPwdContract.ResetPwdView resetPwdAct = getHostAct();
                // Switching screens also requires checkNetwork to pass.
                if (resetPwdAct != null && checkNetwork()) {
                    resetPwdAct.setTitleBar("重置密码");
                    resetPwdAct.showMobileResetPwd(appId);
                }
            }
        }
    }
    
    /**
     * The body is empty because nothing in this class triggers the email path.
     */
    @Override
    @Deprecated
    public void sendEmailSuccess() {
    }
}
