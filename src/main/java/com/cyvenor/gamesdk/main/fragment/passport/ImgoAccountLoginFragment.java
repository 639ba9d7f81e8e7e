/*
 * Account and password login screen that checks the typed account, encrypts the password and hands
 * the request to the host activity's LoginPresenter2. Two text watchers keep the entry button
 * enabled only while both fields are non-empty. onInitializeData prefills the account from the
 * key_user_name argument, or else from LoginAccountCache. A single onClick dispatches by view id
 * to back, customer service, reset password, entry, and the LoginByQQ or LoginByWeChat flows. The
 * stored ImgoThirdPartyConfig, together with SDK flags, decides which third-party buttons show,
 * and each presenter-based action does nothing when getHostPresenter returns null.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.params.AuthParams;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.sdk.LoginModelStore;
import com.cyvenor.gamesdk.sdk.SdkConfig;
import com.cyvenor.gamesdk.thirdparty.ImgoThirdPartyConfig;
import com.cyvenor.gamesdk.thirdparty.LoginByQQ;
import com.cyvenor.gamesdk.thirdparty.LoginByWeChat;
import com.cyvenor.gamesdk.thirdparty.ThirdPartyAppLogin;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.TecentUtil;
import com.cyvenor.gamesdk.util.TencentAccountManager;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util.encryption.RSA;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;

/**
 * 登录-账号密码登录界面
 */
public class ImgoAccountLoginFragment extends ImgoLoginFragmentBase implements View.OnClickListener,
		LoginContract.AccountLoginListener {
	
	public static final String TAG = "ImgoAccountLoginFragment";
	
	private ImageView mBackIv;
	private EditText mAccountInputerEt;
	private EditText mPwdInputerEt;
	private ImageView mEntryGameIv;
	private TextView mOpenResetPwdActTv;
	private ImageView mQQLoginView;
	private ImageView mWeChatLoginView;
	private ImageView mSinaLoginView;
	
	private TextView mCustomServiceTv;
	
	/**
	 * Holds the account name passed in through the key_user_name argument; when it is empty, the
	 * cached last login account is used instead.
	 */
	private String mPhone;
	
	@Override
	protected String obtainLayoutName() {
		return "imgo_game_sdk_fragment_account_login";
	}
	
	/**
	 * 账号、密码输入框，状态判断：是否为空
	 */
	private void enableEntryButton() {
		// Both fields are read through UserInterfaceHelper: for example, an account that is filled
		// with an empty password makes isPwdEmpty true, so the button stays disabled.
		boolean isAccountEmpty = TextUtils.isEmpty(UserInterfaceHelper.getText(mAccountInputerEt));
		boolean isPwdEmpty = TextUtils.isEmpty(UserInterfaceHelper.getText(mPwdInputerEt));
		mEntryGameIv.setEnabled(isAccountEmpty || isPwdEmpty ? false : true);
	}
	
	@Override
	protected void onInitializeUI(@Nullable View rootView, @Nullable Bundle intent) {
		mBackIv = (ImageView) findViewByName("iv_accountLogin_back");
		mCustomServiceTv = (TextView) findViewByName("tv_accountLogin_customerService");
		mAccountInputerEt = (EditText) findViewByName("et_accountLogin_account");
		mPwdInputerEt = (EditText) findViewByName("et_accountLogin_pwd");
		mOpenResetPwdActTv = (TextView) findViewByName("tv_accountLogin_forgetPwd");
		mEntryGameIv = (ImageView) findViewByName("iv_accountLogin_entryGame");
		mQQLoginView = (ImageView) findViewByName("iv_accountLogin_thirdpatyQQ");
		mWeChatLoginView = (ImageView) findViewByName("iv_accountLogin_thirdpatyWexin");
		mSinaLoginView = (ImageView) findViewByName("iv_accountLogin_thirdpatyWebo");
		
		// The button starts disabled because no watcher has fired yet; the later setText in
		// onInitializeData triggers the account watcher, but the button enables only once a
		// password is typed too.
		mEntryGameIv.setEnabled(false);
		// Caps typed account input at 30 characters.
		mAccountInputerEt.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(30)
		});
		mAccountInputerEt.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableEntryButton();
			}
		});
		
		// Visibility of the third-party buttons is set once here when the UI is built and is not
		// refreshed afterwards.
		setThirdPartyLoginModel();
		
		mPwdInputerEt.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableEntryButton();
			}
		});
		
		mBackIv.setOnClickListener(this);
		mCustomServiceTv.setOnClickListener(this);
		mOpenResetPwdActTv.setOnClickListener(this);
		mEntryGameIv.setOnClickListener(this);
		mQQLoginView.setOnClickListener(this);
		mWeChatLoginView.setOnClickListener(this);
	}
	
	/**
	 * 设置第三方登录的样式
	 */
	private void setThirdPartyLoginModel() {
		ImgoThirdPartyConfig config = LoginModelStore.loadThirdPartyConfig();
		if (config != null) {
			// WeChat needs the config flag and an initialized SDK, QQ needs the config flag and
			// debug mode, and Sina follows the config flag alone; with no stored config, all three
			// are hidden.
			if (config.isShowWeChatLogin() && SdkConfig.isInitialized()) {
				mWeChatLoginView.setVisibility(View.VISIBLE);
			} else {
				mWeChatLoginView.setVisibility(View.GONE);
			}
			if (config.isShowQQLogin() && SdkConfig.isDebug()) {
				mQQLoginView.setVisibility(View.VISIBLE);
			} else {
				mQQLoginView.setVisibility(View.GONE);
			}
			if (config.isShowSinaLogin()) {
				mSinaLoginView.setVisibility(View.VISIBLE);
			} else {
				mSinaLoginView.setVisibility(View.GONE);
			}
		} else {
			mWeChatLoginView.setVisibility(View.GONE);
			mQQLoginView.setVisibility(View.GONE);
			mSinaLoginView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onInitializeData(@Nullable Bundle intent) {
		super.onInitializeData(intent);
		if (getArguments() != null) {
			mPhone = getArguments().getString("key_user_name");
		}
		// An explicit account argument wins over the cache, and when neither exists the field is
		// set to empty text.
		if (TextUtils.isEmpty(mPhone)) {
			String loginAccount = LoginAccountCache.getInstance().getLoginAccount();
			if (!TextUtils.isEmpty(loginAccount)) {
				mAccountInputerEt.setText(loginAccount);
			} else {
				mAccountInputerEt.setText("");
			}
		} else {
			mAccountInputerEt.setText(mPhone);
		}
	}
	
	@FastClickIntercept
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Ids are compared by resource name through ResourceIds, the same way the views were found
		// by name.
		if (viewId == ResourceIds.getViewId("iv_accountLogin_back")) {
			callHostActivityOnBackPressed();
		} else if (viewId == ResourceIds.getViewId("tv_accountLogin_customerService")) {
			// Customer service opens an add-friend flow for the account from TencentAccountManager
			// only when TecentUtil reports the app installed; otherwise a toast is shown.
			if (!TecentUtil.isAppInstalled(getActivity())) {
				ToastUtil.showToastShort("未安装手机QQ,请先安装手机QQ");
			} else {
				TecentUtil.addQQFriend(getActivity(), TencentAccountManager.getOfficialQQ());
			}
		} else if (viewId == ResourceIds.getViewId("tv_accountLogin_forgetPwd")) {
			onForgetPwdClicked();
		} else if (viewId == ResourceIds.getViewId("iv_accountLogin_entryGame")) {
			onEntryGameClicked();
		} else if (viewId == ResourceIds.getViewId("iv_accountLogin_thirdpatyQQ")) {
			onQQLoginViewClicked();
		} else if (viewId == ResourceIds.getViewId("iv_accountLogin_thirdpatyWexin")) {
			onWeChatLoginViewClicked();
		}
	}
	
	/**
	 * 进入游戏按钮
	 */
	private void onEntryGameClicked() {
		final LoginPresenter2 hostPresenter = getHostPresenter();
		if (hostPresenter != null) {
			// Both fields must exist, so a click before onInitializeUI has run does nothing.
			boolean enableand = mPwdInputerEt != null && mAccountInputerEt != null;
			if (enableand) {
				String appId = UserInterfaceHelper.getText(mAccountInputerEt);
				if (appId != null) {
					// The trimmed account must be a phone number or an email; for example, "abc"
					// fails both checks, so only a toast appears and no request is made.
					if (!StringUtils.isPhoneNumber(appId.trim()) && !StringUtils.isEmail(appId.trim())) {
						ToastUtil.showToastShort("请输入邮箱或者手机号");
					} else if (checkNetwork()) {
						AuthParams params = new AuthParams();
						// The account is read again from the field and trimmed, so it is the same
						// value that was just validated.
						params.appId = mAccountInputerEt.getText().toString().trim();
						// The trimmed password is encrypted with RSA.encryptByPublicKey, and only
						// the encrypted result goes into params.
						params.appKey = RSA.encryptByPublicKey(mPwdInputerEt.getText().toString().trim().getBytes());
						hostPresenter.loginWithAuth(params);
					}
				}
			}
		}
	}
	
	/**
	 * 忘记密码按钮
	 */
	private void onForgetPwdClicked() {
		final LoginPresenter2 hostPresenter = getHostPresenter();
		if (hostPresenter != null) {
			hostPresenter.openResetPassword();
		}
	}
	
	/**
	 * QQ登录
	 */
	private void onQQLoginViewClicked() {
		final LoginPresenter2 hostPresenter = getHostPresenter();
		if (hostPresenter != null && checkNetwork()) {
			// Each click builds a new login object bound to the current activity and passes it to
			// the presenter, which runs the third-party flow.
			ThirdPartyAppLogin login = new LoginByQQ();
			login.setHostActivity(getActivity());
			hostPresenter.loginWithThirdParty(login);
		}
	}
	
	/**
	 * 微信登录
	 */
	private void onWeChatLoginViewClicked() {
		final LoginPresenter2 hostPresenter = getHostPresenter();
		if (hostPresenter != null && checkNetwork()) {
			ThirdPartyAppLogin login = new LoginByWeChat();
			login.setHostActivity(getActivity());
			hostPresenter.loginWithThirdParty(login);
		}
	}
	
	/**
	 * Fills the account field from outside the fragment; empty input, or a field not yet created,
	 * leaves it unchanged.
	 */
	public void setAccount(String account) {
		if (!TextUtils.isEmpty(account) && mAccountInputerEt != null) {
			mAccountInputerEt.setText(TextUtils.isEmpty(account) ? "" : account);
		}
	}
}
