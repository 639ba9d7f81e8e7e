/*
 * Collects a user's name and ID-card number for real-name verification, sends them through
 * RealNameAuthPresenter, and completes the SDK login when the presenter reports success. The user
 * info comes from the launching intent when present; otherwise each value falls back to
 * UserInfoCache. Typing in either field re-checks whether the submit button is enabled, and a
 * click runs postRealNameInfo, which validates the input through the presenter and builds an
 * OrderParams request. The presenter answers through RealNameContract with
 * toggleLoadingViewVisibility, onRealNameSuccess or onExceptionInfo. Leaving by the back key or
 * the title bar's component 2 reports the cancel, notifies logout-cancel and finishes every
 * activity in ActivityStack.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.antiaddiction.AntiAddictionManager;
import com.cyvenor.gamesdk.antiaddiction.HeartbeatReporter;
import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.RealNameContract;
import com.cyvenor.gamesdk.main.params.OrderParams;
import com.cyvenor.gamesdk.main.presenter.RealNameAuthPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;

import java.io.Serializable;

public class ImgoCertificationActivity extends BaseDialogActivity implements RealNameContract {


    /**
     * Intent extra key whose value must be an ImgoGameUserInfo; getArgFromIntent ignores a value
     * of any other type.
     */
    public static final String KEY_USER_INFO = "user_info";
    private TextView mPostBtn;
    private ImgoGameSDKBar mBackBar;

    private EditText mNameInputEt;
    private EditText mIdCardInputEt;
    private View mLoadingFrame;
    /**
     * Null when the intent carried no usable extra; postRealNameInfo then falls back to
     * UserInfoCache and cancelIdentity reports nothing.
     */
    private ImgoGameUserInfo mUserInfo;
    private RealNameAuthPresenter mPresenter;

    /**
     * Null until onInitializeData has created it.
     */
    @Nullable
    public RealNameAuthPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_certification";
    }

    @Override
    protected void getArgFromIntent(@NonNull Intent intent, @Nullable Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);
        Serializable extra = intent.getSerializableExtra(KEY_USER_INFO);
        // A missing or differently typed extra leaves mUserInfo null instead of failing the cast.
        if (extra != null && extra instanceof ImgoGameUserInfo) {
            mUserInfo = (ImgoGameUserInfo) extra;
        }
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        mPresenter = new RealNameAuthPresenter(this);
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_certification_titlebar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_account_verifiy_str"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int whichWidget) {
                switch (whichWidget) {
                    case 2:
                        cancelIdentity();
                        SdkEventProxy.getInstance().notifyLogoutCancel();
                        ActivityStack.getInstance().finishAll();
                        break;
                    default:
                        break;
                }
            }
        });
        // Component 1 is hidden and component 2 is shown, so the component 2 case above is the
        // title bar's only exit handled here.
        mBackBar.setComponentVisible(1, false);
        mBackBar.setComponentVisible(2, true);

        mNameInputEt = (EditText) findViewByName("et_user_certification_account");
        // Input is capped at 20 characters for the name and 18 for the ID number; checking the
        // content is left to the presenter.
        mNameInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mIdCardInputEt = (EditText) findViewByName("et_user_certification_id_info");
        mIdCardInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        mPostBtn = (TextView) findViewByName("user_center_certification_save");
        mLoadingFrame = findViewByName("loading_frame");

        // Starts disabled because both fields are empty; the watchers below enable it once each
        // field holds text.
        mPostBtn.setEnabled(false);

        mNameInputEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enableSaveButton();
            }
        });

        mIdCardInputEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enableSaveButton();
            }
        });

        mPostBtn.setOnClickListener(new View.OnClickListener() {
            @FastClickIntercept
            @Override
            public void onClick(View v) {
                postRealNameInfo();
            }
        });
    }

    /**
     * Reports the abandoned verification with code 2 for the uuid and unionId. Nothing is reported
     * when mUserInfo is null, even if UserInfoCache holds a user.
     */
    private void cancelIdentity() {
        if (mUserInfo != null) {
            String uuid = mUserInfo.getUuid();
            String unionId = mUserInfo.getUnionId();
            ImgoAnalysisManager.getInstance().reportIdentity(uuid, unionId, 2, null);
        }
    }

    /**
     * Enables the button only when both fields are non-empty; for example, name "A" with an empty
     * ID field keeps it disabled.
     */
    private void enableSaveButton() {
        String idCardStr = UserInterfaceHelper.getText(mIdCardInputEt);
        String nameStr = UserInterfaceHelper.getText(mNameInputEt);
        boolean enable = !TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(idCardStr);
        mPostBtn.setEnabled(enable);
    }

    @Override
    public void onBackPressed() {
        cancelIdentity();
        SdkEventProxy.getInstance().notifyLogoutCancel();
        ActivityStack.getInstance().finishAll();
        // super runs last, after the cancel report and the stack teardown.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Returns silently if the presenter does not exist yet or checkNetwork fails. Ticket, unionId
     * and uuid each come from mUserInfo when it is set, otherwise from UserInfoCache.
     */
    final void postRealNameInfo() {
        if (mPresenter == null) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        String ticket = mUserInfo != null ? mUserInfo.getTicket() : UserInfoCache.getInstance().getTicket();
        String unionId = mUserInfo != null ? mUserInfo.getUnionId() : UserInfoCache.getInstance().getUnionId();
        String name = UserInterfaceHelper.getText(mNameInputEt);
        String idCard = UserInterfaceHelper.getText(mIdCardInputEt);
        // Invalid input only shows a toast, and no request is sent.
        if (!mPresenter.validateRealNameInput(name, idCard)) {

            ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_auth_info_error"));
        } else {
            // OrderParams only carries the values: ID number in receiverAddress, name in
            // receiverPhone, unionId in alternateAddress, ticket in receiverName and uuid in
            // remark, with priority 1.
            OrderParams orderParams = new OrderParams();
            orderParams.receiverAddress = idCard;
            orderParams.receiverPhone = name;
            orderParams.alternateAddress = unionId;
            orderParams.receiverName = ticket;
            orderParams.priority = 1;
            orderParams.remark = mUserInfo != null ? mUserInfo.getUuid() : UserInfoCache.getInstance().getUuid();
            mPresenter.requestRealNameAuth(orderParams); // 认证
        }
    }

    @Override
    public void toggleLoadingViewVisibility(boolean isVisible) {
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public Activity getHostActivity() {
        return this;
    }

    /**
     * State is updated before anyone is told. The user is cached, the logged-in flag is set, and
     * anti-addiction is initialised from the info before its heartbeat starts. Then the online
     * report and notifyLoginSuccess run, and the activity finishes.
     */
    @Override
    public void onRealNameSuccess(ImgoGameUserInfo info, Bundle params) {
        UserInfoCache.getInstance().setUserInfo(info);
        LoginStatusHolder.setLoggedIn(true);
        AntiAddictionManager.getInstance().init(info.getAntiAddiction());
        AntiAddictionManager.getInstance().startHeartbeat();
        HeartbeatReporter.reportOnline();
        SdkEventProxy.getInstance().notifyLoginSuccess(info);
        finish();
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        // Falls back to a generic failure message when the info or its message is null or empty.
        if (exceptionInfo != null && !TextUtils.isEmpty(exceptionInfo.getMessage())) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        } else {
            ToastUtil.showToastShort("实名认证失败");
        }
    }
}
