/*
 * Runs a dialog screen that binds a phone number to a game account. Launch Intent extras (optional
 * user info, bottom tips text, a back-versus-close flag) shape the UI built in onInitializeUI.
 * Both the mobile field and the SMS code view call enableConfirmBtn, so confirm is enabled only
 * while both hold text. Taps on request and confirm build parameter objects for a
 * BindPhonePresenter, created in onInitializeData with this activity as its view, whose results
 * arrive through the BindAccountView callbacks. The caller gets the "userInfo" extra back with
 * RESULT_OK after a bind or RESULT_CANCELED on back.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.BindAccountContract;
import com.cyvenor.gamesdk.main.params.CredentialParams;
import com.cyvenor.gamesdk.main.params.PayParams;
import com.cyvenor.gamesdk.main.presenter.BindPhonePresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

/**
 * Description:绑定页面
 */

public class ImgoBindAccountActivity extends BaseDialogActivity implements BindAccountContract.BindAccountView {

    /**
     * Intent extra key for optional text shown under the form; when it is absent or empty the tips
     * view is hidden.
     */
    public static final String KEY_TIPS = "key_tips";
    public static final String KEY_SHOW_BACK_AND_HIDE_CLOSE = "key_show_back";//显示左上角的返回,并隐藏close按钮
    /**
     * Read from KEY_SHOW_BACK_AND_HIDE_CLOSE with default false; false shows title bar component 2
     * and hides component 1.
     */
    private boolean mShowBackAndHideClose;
    /**
     * User info from the "userInfo" extra, possibly null; it is replaced by the bound user on
     * success and sent back in both result Intents.
     */
    @Nullable
    private ImgoGameUserInfo mImgoGameUserInfoFromForward;

    /**
     * Set in onInitializeData and released in onDestroy, so callers go through getPresenter and
     * null-check.
     */
    private BindPhonePresenter mPresenter;

    private View mLoadingFrame;
    private ImgoGameSDKBar mTitleBar;
    private EditText mMobileInputerEt;
    private ImgoSmsCodeView mSmsCodeView;
    private TextView mConfirmTv;

    private String mBottomTips;
    private TextView mBottomTipsTv;

    public ImgoBindAccountActivity() {
    }

    /**
     * confirm button enable judge
     */
    private void enableConfirmBtn() {
        // Views are null until onInitializeUI has run, so an early call does nothing.
        if (mMobileInputerEt == null || mSmsCodeView == null || mConfirmTv == null) {
            return;
        }
        boolean mobileEmpty = TextUtils.isEmpty(UserInterfaceHelper.getText(mMobileInputerEt));
        boolean smsCodeEmpty = TextUtils.isEmpty(mSmsCodeView.getContentText());
        // Mobile "138" with an empty code leaves confirm disabled; the mobile text is not trimmed
        // here, so spaces alone count as filled.
        mConfirmTv.setEnabled(!(mobileEmpty || smsCodeEmpty));
    }

    /**
     * Sends trimmed mobile, raw SMS code and a union id to the presenter; it stops silently if a
     * view or the presenter is missing or checkNetwork returns false.
     */
    final void onConfirmClicked() {
        if (mMobileInputerEt == null || mSmsCodeView == null) {
            return;
        }
        BindPhonePresenter presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        CredentialParams params = new CredentialParams();
        params.account = UserInterfaceHelper.getText(mMobileInputerEt).trim();
        params.verifiedMsg = mSmsCodeView.getContentText();
        // Uses the forwarded user's union id, falling back to UserInfoCache when no user info was
        // passed in.
        params.unionId = mImgoGameUserInfoFromForward == null ? UserInfoCache.getInstance().getUnionId() : mImgoGameUserInfoFromForward.getUnionId();
        presenter.bindPhone(params);
    }

    /**
     * Request sms code button clicked event
     */
    private void onRequestSmsCodeClicked() {
        if (mMobileInputerEt == null || mSmsCodeView == null) {
            return;
        }
        // Emptiness is checked on the untrimmed text, so a value of only spaces passes this check
        // and is trimmed to empty below.
        String mobile = UserInterfaceHelper.getText(mMobileInputerEt);
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_mobile_can_not_empty"));
            return;
        }
        BindPhonePresenter presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        // The SMS request reuses PayParams: channel carries the trimmed mobile and channelId the
        // fixed value "common".
        PayParams payParams = new PayParams();
        payParams.channel = mobile.trim();
        payParams.channelId = "common";

        presenter.requestSmsCode(payParams);
    }

    /**
     * Both result helpers attach the current user info under "userInfo", which may still be null
     * on cancel.
     */
    private void setResultCancel() {
        Intent intent = new Intent();
        intent.putExtra("userInfo", mImgoGameUserInfoFromForward);
        setResult(RESULT_CANCELED, intent);
    }

    private void setResultOK() {
        Intent intent = new Intent();
        intent.putExtra("userInfo", mImgoGameUserInfoFromForward);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void getArgFromIntent(@NonNull Intent intent, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);
        // All three extras are optional: user info and tips may be null, and the flag defaults to
        // false.
        mImgoGameUserInfoFromForward = (ImgoGameUserInfo) intent.getSerializableExtra("userInfo");
        mBottomTips = intent.getStringExtra(KEY_TIPS);
        mShowBackAndHideClose = intent.getBooleanExtra(KEY_SHOW_BACK_AND_HIDE_CLOSE, false);
    }

    @android.support.annotation.Nullable
    public BindPhonePresenter getPresenter() {
        return mPresenter;
    }

    @android.support.annotation.Nullable
    public Activity hostActivity() {
        return this;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_bind_account";
    }

    @Override
    public void onBackPressed() {
        // Result is set before super closes the screen, so system back and both title bar buttons
        // report cancel.
        setResultCancel();
        super.onBackPressed();
    }

    @Override
    public void onBindSuccess(ImgoGameUserInfo userInfo) {
        ToastUtil.showToastShort("绑定成功");

        // Stores the returned user so setResultOK sends it instead of the forwarded one.
        mImgoGameUserInfoFromForward = userInfo;
        setResultOK();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Presenter is released before super and may be null if onInitializeData never ran.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onExceptionInfo(@android.support.annotation.Nullable ImgoExceptionInfo exceptionInfo) {
        if (exceptionInfo == null) {
            return;
        }
        // Code -99992 is dropped without a toast; any other non-null error shows its message.
        if (exceptionInfo.getCode() == -99992) {
            return;
        }
        ToastUtil.showToastShort(exceptionInfo.getMessage());
    }

    @Override
    protected void onInitializeData(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // First argument is null; this activity is passed as the presenter's view.
        mPresenter = new BindPhonePresenter(null, this);
    }

    @Override
    protected void onInitializeUI(@android.support.annotation.Nullable Bundle savedInstanceState) {
        //set the title bar
        mTitleBar = (ImgoGameSDKBar) findViewByName("igsb_bindAccount_titleBar");
        //mobile input layout
        mMobileInputerEt = (EditText) findViewByName("et_bindAccount_mobile");
        //sms input layout
        mSmsCodeView = (ImgoSmsCodeView) findViewByName("iscl_bindAccount_smsCodeLayout");
        //confirm
        mConfirmTv = (TextView) findViewByName("tv_bindAccount_confirm");
        //loading frame
        mLoadingFrame = findViewByName("ilf_bindAccount_loadingFrame");
        mBottomTipsTv = (TextView) findViewByName("tv_bind_account_tips");
        // The tips view is shown only for non-empty KEY_TIPS text.
        if (!TextUtils.isEmpty(mBottomTips)) {
            mBottomTipsTv.setVisibility(View.VISIBLE);
            mBottomTipsTv.setText(mBottomTips);
        } else {
            mBottomTipsTv.setVisibility(View.GONE);
        }
        // component 1 is the back button, component 2 the close button
        if (mShowBackAndHideClose) {
            mTitleBar.setComponentVisible(1, true);
            mTitleBar.setComponentVisible(2, false);
        } else {
            mTitleBar.setComponentVisible(1, false);
            mTitleBar.setComponentVisible(2, true);
        }
        // Starts with loading hidden and confirm disabled until both fields receive text.
        mLoadingFrame.setVisibility(View.GONE);
        mConfirmTv.setEnabled(false);

        mTitleBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_register_bindvisitor"));
        mTitleBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int componentId) {
                // Component ids 1 and 2 both cancel through onBackPressed; other ids are ignored.
                switch (componentId) {
                    case 1:
                        onBackPressed();
                        break;
                    case 2:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });

        // Caps the mobile entry at 11 characters.
        mMobileInputerEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mMobileInputerEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableConfirmBtn();
            }
        });
        mSmsCodeView.setOnRequestClickedListener(new ImgoSmsCodeView.onRequestClickedListener() {
            @Override
            public void onClicked() {
                onRequestSmsCodeClicked();
            }
        });
        mSmsCodeView.setOnContentTextChangedListener(new OnContentTextChangedListener() {
            @Override
            public void onTextChanged(@android.support.annotation.Nullable String content) {
                enableConfirmBtn();
            }
        });

        // Confirm is only clickable once enableConfirmBtn has enabled it.
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @FastClickIntercept
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
    }

    @Override
    public void onRequestSmsCodeSuccess() {
        ToastUtil.showToastShort(ResourceIds.getStringId("imgo_login_toast_check_msg_send"));
        if (mSmsCodeView != null) {
            // Countdown starts only after the presenter reports the SMS as sent, not on the tap
            // itself.
            mSmsCodeView.countdown();
        }
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        // Null-checked because the frame is only found in onInitializeUI.
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
