/*
 * Shows a short auto-login screen that says whether the cached user signs in as a guest or by
 * nickname. After 500 ms it tries to log in with the cached ticket through a LoginPresenter. With
 * no ticket it logs out. An error shows its message, logs out and closes the screen, and success
 * closes it. Pressing back cancels the attempt and reports a login cancel before closing.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.AutoLoginContract;
import com.cyvenor.gamesdk.main.params.KeyParams;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.ToastUtil;

/**
 * Description: 自动登录 Activity
 */
public class ImgoAutoLoginActivity extends BaseDialogActivity implements AutoLoginContract.AutoLoginView {
	private static final String TAG = "ImgoAutoLoginActivity";

	private TextView mAccountTv;
	private static int sCountDownTime = 3;
	private Handler mHandler;
	private LoginPresenter mPresenter;

	@Override
	protected String obtainLayoutName() {
		return "imgo_game_sdk_activity_auto_login";
	}

	@Override
	protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
		mAccountTv = (TextView) findViewByName("tv_autoLogin_account");

		// 显示用户身份
		ImgoGameUserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
		// With no cached user, the label keeps its layout text.
		if (userInfo != null) {
			if (!userInfo.isBindAccount()) {
				mAccountTv.setText("以游客身份登录");
			} else {
				mAccountTv.setText("以" + userInfo.getNickname() + "身份登录");
			}
		}
	}

	@Override
	protected void onInitializeData(@Nullable Bundle savedInstanceState) {
		super.onInitializeData(savedInstanceState);
		// 创建 Presenter
		mPresenter = new LoginPresenter(null, this);
		// The presenter is created and started before the delayed post, so onAutoLogin finds it
		// when the runnable fires.
		mPresenter.onCreate(savedInstanceState);

		// 自动登录
		mHandler = new Handler();
		// Runs the login attempt 500 ms after setup. onDestroy removes the pending runnable so it
		// cannot fire after the screen is gone.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onAutoLogin();
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		// Clears pending callbacks before super.onDestroy, so no login starts on a destroyed
		// activity.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (mPresenter != null) {
			mPresenter.onDestroy();
		}
		super.onDestroy();
	}

	// 自动登录
	private void onAutoLogin() {
		LoginPresenter presenter = getPresenter();
		if (presenter != null) {
			UserInfoCache cache = UserInfoCache.getInstance();
			// An empty or null ticket logs out instead of logging in. If checkNetwork() returns
			// false, neither branch runs and the screen stays open.
			if (TextUtils.isEmpty(cache.getTicket())) {
				// 登出
				presenter.logout();
			} else if (checkNetwork()) {
				// 账号登录
				KeyParams params = new KeyParams();
				// The cached ticket is sent as the token and the cached account as the extra
				// value.
				params.token = cache.getTicket();
				params.extra = cache.getAccount();
				presenter.loginByAccount(params);
			}
		}
	}

	@Nullable
	public LoginPresenter getPresenter() {
		return mPresenter;
	}

	@Nullable
	@Override
	public Activity hostActivity() {
		return this;
	}

	@Override
	public void onAutoLoginSuccess() {
		finish();
	}

	@Override
	public void onExceptionInfo(@Nullable ImgoExceptionInfo exceptionInfo) {
		// 给个提示
		if (exceptionInfo != null && !TextUtils.isEmpty(exceptionInfo.getMessage())) {
			ToastUtil.showToastLong(exceptionInfo.getMessage());
		}
		// 登出
		LoginPresenter presenter = getPresenter();
		if (presenter != null) {
			presenter.logout();
			// The screen closes only when a presenter exists to log out.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// 取消自动登录
		LoginPresenter presenter = getPresenter();
		if (presenter != null) {
			presenter.cancelAutoLogin();
		}
		// The cancel notice is sent even when there is no presenter to cancel.
		SdkEventProxy.getInstance().notifyLoginCancel();
		super.onBackPressed();
	}


}
