/*
 * Runs a phone-number login screen where the user asks for an SMS code, types it in, accepts the
 * agreement and then signs in. Views are looked up by resource name in onInitializeUI, and
 * onInitializeData then fills in the cached account. Every input change funnels into
 * enableEntryButton, which gates the login button. Clicks are routed by view id to handlers that
 * check the host presenter, the views and the network before calling LoginPresenter2. The
 * presenter calls back into onRequestVerifyMsgSuccess, which starts the resend countdown.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.params.PayParams;
import com.cyvenor.gamesdk.main.params.SignParams;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.LoginModelStore;
import com.cyvenor.gamesdk.thirdparty.ImgoThirdPartyConfig;
import com.cyvenor.gamesdk.util.ScreenUtil;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.TecentUtil;
import com.cyvenor.gamesdk.util.TencentAccountManager;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

public class ImgoSmsCodeLoginFragment extends ImgoLoginFragmentBase implements View.OnClickListener, LoginContract.SmsLoginListener {

    /**
     * Public tag string for this fragment; nothing in this class reads it.
     */
    public static final String TAG = "ImgoSmsCodeLoginFragment";
    private TextView mCustomServiceTv ;
    private EditText mPhoneInputerEt;
    private ImgoSmsCodeView mSmsCodeView;
    private CheckBox mAgreementCb;
    private TextView mAgreementTv;
    private ImageView mEntryBtn;
    private ImageView mVisitorLoginBtn;
    private TextView mOthersLoginBtn;

    @Override
    protected String obtainLayoutName() {
        // The layout is resolved by name rather than by a generated R id, like every view lookup
        // below.
        return "imgo_game_sdk_fragment_smscode_login";
    }

    @Override
    protected void onInitializeUI(@Nullable View rootView, @Nullable Bundle savedInstanceState) {

        mCustomServiceTv = (TextView) findViewByName("tv_accountLogin_customerService");
        mPhoneInputerEt = (EditText) findViewByName("et_smscode_login_phone");
        mSmsCodeView = (ImgoSmsCodeView) findViewByName("iscl_smscode_login_smscodeInputer");
        mAgreementCb = (CheckBox) findViewByName("cb_smscode_login_agreement");
        mAgreementTv = (TextView) findViewByName("tv_smscode_login_agreement");
        mEntryBtn = (ImageView) findViewByName("btn_smscode_login_entry");
        mVisitorLoginBtn = (ImageView) findViewByName("btn_smscode_login_visitor");
        // A null config counts the same as a disabled flag, so the visitor button stays hidden.
        ImgoThirdPartyConfig config = LoginModelStore.loadThirdPartyConfig();
        if (config != null && config.isShowVisitorLogin()){
            mVisitorLoginBtn.setVisibility(View.VISIBLE);
            mVisitorLoginBtn.setOnClickListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the button's layout space, and no click listener is
            // attached in this branch.
            mVisitorLoginBtn.setVisibility(View.INVISIBLE);
        }
        mOthersLoginBtn = (TextView) findViewByName("btn_smscode_login_others");

        // Caps the phone field at 11 characters; the format itself is only checked when a code is
        // requested.
        mPhoneInputerEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mPhoneInputerEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final Activity activity = ImgoSmsCodeLoginFragment.this.getActivity();
                // The input method is hidden only when the screen is not in portrait. Returning
                // false leaves the editor's default action handling in place.
                if(!ScreenUtil.isScreenOrientationPortrait(activity)){
                    UserInterfaceHelper.hideInputMethod(activity,v);
                }
                return false;
            }

        });

        // The code view's own request button goes to the same handler as the request-code id in
        // onClick.
        mSmsCodeView.setOnRequestClickedListener(new ImgoSmsCodeView.onRequestClickedListener() {

            @Override
            public void onClicked() {
                onRequestSmsCodeClicked();
            }
        });

        mCustomServiceTv.setOnClickListener(this);
        mAgreementTv.setOnClickListener(this);
        mEntryBtn.setOnClickListener(this);
        // Starts disabled; only enableEntryButton turns it on, once the phone, code and agreement
        // conditions all hold.
        mEntryBtn.setEnabled(false);
        mOthersLoginBtn.setOnClickListener(this);

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableEntryButton();
            }
        };

        mAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // These listeners can fire after onDestroyView has cleared mSmsCodeView. The guard
                // stops enableEntryButton from dereferencing null views.
                if (mEntryBtn == null || mPhoneInputerEt == null || mSmsCodeView == null || mAgreementCb == null)
                        return;

                enableEntryButton();
            }
        });

        mPhoneInputerEt.addTextChangedListener(textWatcher);

        mSmsCodeView.setOnContentTextChangedListener(new OnContentTextChangedListener() {

            @Override
            public void onTextChanged(@Nullable String content) {

                if (mEntryBtn == null || mPhoneInputerEt == null || mSmsCodeView == null || mAgreementCb == null)
                        return;

                enableEntryButton();
            }
        });
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceSate) {

        if (mSmsCodeView != null && mPhoneInputerEt != null)
        {
            mSmsCodeView.setContentText("");
            // Clears any old code, then lets the code view check its countdown state again when
            // data is initialised.
            mSmsCodeView.checkCountdown();

            final String account = LoginAccountCache.getInstance().getLoginAccount();

            // Setting the cached account fires the phone text watcher, so the entry button state
            // is recomputed straight away.
            if (!TextUtils.isEmpty(account))
                mPhoneInputerEt.setText(account);
        }
    }

    @Override
    public void onDestroyView()
    {
        if (mSmsCodeView != null)
        {
            // The view is destroyed and the field is nulled before the superclass call, so later
            // presenter callbacks see null and skip their work.
            mSmsCodeView.destroy();
            mSmsCodeView = null;
        }

        super.onDestroyView();
    }

    @Override
    @FastClickIntercept
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name on each click and compared in order; an id that matches no
        // branch is ignored.
        if (id == ResourceIds.getViewId("tv_accountLogin_customerService")) {
            if(!TecentUtil.isAppInstalled(getActivity())){
                ToastUtil.showToastShort("未安装手机QQ,请先安装手机QQ");
            }else{
                // Needs the app that TecentUtil checks for; if it is missing, only a short toast
                // is shown.
                TecentUtil.addQQFriend(getActivity(),TencentAccountManager.getOfficialQQ());
            }
        } else if (id == ResourceIds.getViewId("tv_smscode_login_agreement")) {

            onAgreementClicked();
        } else if (id == ResourceIds.getViewId("tv_smscode_login_request_verifyCode")) {

            onRequestSmsCodeClicked();
        } else if (id == ResourceIds.getViewId("btn_smscode_login_entry")) {
            
            onEntryClicked();
        } else if (id == ResourceIds.getViewId("btn_smscode_login_visitor")) {

            onVisitorClicked();
        } else if (id == ResourceIds.getViewId("btn_smscode_login_others")) {

            onOthersClicked();
        }
    }

    @Override
    public void onRequestVerifyMsgSuccess() {

        // Runs after the presenter reports the code was sent: it clears the field and starts the
        // view's countdown.
        if (mSmsCodeView != null)
        {
            mSmsCodeView.setContentText("");
            mSmsCodeView.countdown();
        }
    }

    @Override
    public void onExceptionInfo(@Nullable ImgoExceptionInfo info) {

    }

    private void onOthersClicked() {

        final LoginPresenter2 presenter = getHostPresenter();

        if (presenter == null)
            return;

        // Switching screens goes through the host activity, and only an ImgoLoginActivity that is
        // not finishing is asked for showAccountLogin(null).
        if (getHostAct() == null)
            return;

        final Activity activity = getHostAct().getHostActivity();

        if (activity == null || activity.isFinishing())
            return;

        if (activity instanceof ImgoLoginActivity)
            ((ImgoLoginActivity) activity).showAccountLogin(null);
    }

    private void onVisitorClicked() {
        // Visitor login is not implemented: the button only shows a long toast.
        ToastUtil.showToastLong("暂不支持游客登录");
    }

    private void onEntryClicked() {
        final LoginPresenter2 presenter = getHostPresenter();
        if (presenter == null)
            return;

        if (mPhoneInputerEt == null || mSmsCodeView == null)
            return;

        // Each guard returns silently except checkNetwork, whose failure handling lives in the
        // base class.
        if (!checkNetwork()) return;

        final SignParams signParams = new SignParams();
        // The entered code goes into deviceSecret and the trimmed phone into deviceId. For
        // example, phone " 13800000000 " with code "123456" is sent as deviceId "13800000000" and
        // deviceSecret "123456".
        signParams.deviceSecret = mSmsCodeView.getContentText();
        signParams.deviceId = mPhoneInputerEt.getText().toString().trim();

        presenter.loginWithPhone(signParams);
    }

    private void enableEntryButton() {

        // Despite their names, phoneEmpty and smsCodeEmpty are true when the field has text. The
        // button is enabled only if all three flags are true, so a filled phone and code with the
        // agreement unchecked leaves it disabled.
        final boolean phoneEmpty = !TextUtils.isEmpty(UserInterfaceHelper.getText(mPhoneInputerEt));
        final boolean smsCodeEmpty = !TextUtils.isEmpty(mSmsCodeView.getContentText());
        final boolean agreementChecked = mAgreementCb.isChecked();

        mEntryBtn.setEnabled(phoneEmpty && smsCodeEmpty && agreementChecked);
    }

    private void onRequestSmsCodeClicked() {
        final LoginPresenter2 presenter = getHostPresenter();
        if (presenter == null)
            return;

        if (mPhoneInputerEt == null)
            return;

        // Checks run in order: empty phone, then format via StringUtils.isPhoneNumber, then
        // network. The first failure shows its toast or check and stops the request.
        final String phone = mPhoneInputerEt.getText().toString().trim();

        if (TextUtils.isEmpty(phone))
        {
            ToastUtil.showToastShort(getString("imgo_game_sdk_mobile_can_not_empty"));
            return;
        }

        if (!StringUtils.isPhoneNumber(phone))
        {
            ToastUtil.showToastShort("手机号码格式不正确");
            return;
        }

        if (!checkNetwork()) return;

        final PayParams payParams = new PayParams();
        // The request reuses PayParams, with channelId fixed to "common" and channel holding the
        // phone number.
        payParams.channelId = "common";
        payParams.channel = phone;
        presenter.sendVerifyCode(payParams);
    }

    private void onAgreementClicked() {
        final LoginPresenter2 presenter = getHostPresenter();
        if (presenter == null)
            return;
        // The agreement link only asks the presenter to open the user agreement; it does not
        // change the checkbox.
        presenter.openUserAgreement();
    }
}
