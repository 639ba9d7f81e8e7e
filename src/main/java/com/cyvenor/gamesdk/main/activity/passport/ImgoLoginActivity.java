/*
 * Hosts the login dialog, swapping an account-login fragment and an SMS-code-login fragment inside
 * the ff_login_containerFrame container. A LoginPresenter2 built in onInitializeData with a new
 * TokenHolder drives the flow: it receives onCreate, onResume, onActivityResult, onDestroy and new
 * Intents, and answers through the LoginView methods to pick a fragment, toggle loading, or report
 * errors and success. Error and SMS-sent callbacks are also forwarded to the shown fragment when
 * it implements VerifyMsgListener. Back on the first screen either cancels login through
 * SdkEventProxy or, when the caller asks, is swallowed.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.android.util.KeyboardUtil;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoAccountLoginFragment;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoLoginFragmentBase;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoSmsCodeLoginFragment;
import com.cyvenor.gamesdk.main.session.TokenHolder;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.ToastUtil;

/**
 * Login page main Activity, this page contains two LoginFragment,
 *
 *
 * Description:登录页面主要Activity,该页面中包含两个LoginFragment,
 *
 * @see com.cyvenor.gamesdk.main.fragment.passport.ImgoAccountLoginFragment
 * @see com.cyvenor.gamesdk.main.fragment.passport.ImgoSmsCodeLoginFragment
 *
 */

public class ImgoLoginActivity extends BaseDialogActivity implements LoginContract.LoginView {


    /**
     * Activity passed-in arguments : user name
     */
    public static final  String KEY_USER_NAME           = "key_user_name";
    /**
     * Activity passed-in arguments : need intercept back
     */
    public static final  String KEY_NEED_INTERCEPT_BACK = "key_need_intercept_back";

    private static final String TAG = "ImgoLoginActivity";

    /**
     * need intercept back to Game SDK
     */
    private boolean mInterceptBack = false;

    /**
     * Created in onInitializeData and released in onDestroy after super.
     */
    private LoginPresenter2 mPresenter;

    /**
     * Loading view
     */
    private View mLoadingFrame;

    /**
     * Get current fragment显示的是哪个,accountFragment_smsLogin
     * @return current Fragment
     */
    @Nullable
    private ImgoLoginFragmentBase getCurrentFragment() {
        // Returns null when the container is empty or holds a fragment that is not an
        // ImgoLoginFragmentBase.
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return null;
        }
        Fragment fragment = fm.findFragmentById(ResourceIds.getViewId("ff_login_containerFrame"));
        return (fragment != null && fragment instanceof ImgoLoginFragmentBase) ?
                (ImgoLoginFragmentBase) fragment : null;
    }

    /**
     * Replaces the container content under the given tag; with addBackStack true, back brings the
     * previous fragment back.
     */
    private void replaceFragment(@NonNull ImgoLoginFragmentBase fragment,
                                 @NonNull String tag, boolean addBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(ResourceIds.getViewId("ff_login_containerFrame"),
                fragment, tag);
        if (addBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the swap go through even after state was saved, though the
        // change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public ImgoLoginActivity() {
    }

    @Override
    public void finish() {
        super.finish();
        // Keyboard is hidden after super.finish, only when a focused view still has a window
        // token.
        if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            KeyboardUtil.hideSoftInput(getApplicationContext(), getCurrentFocus());
        }
    }

    @Override
    protected void getArgFromIntent(@NonNull Intent intent, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);
        // Defaults to false, so back on the first screen normally cancels login.
        mInterceptBack = intent.getBooleanExtra(KEY_NEED_INTERCEPT_BACK, false);
    }

    @android.support.annotation.Nullable
    @Override
    public Activity getHostActivity() {
        return this;
    }

    @android.support.annotation.Nullable
    @Override
    public LoginPresenter2 getPresenter() {
        return mPresenter;
    }

    @Override
    public void hideSoftInput() {
        if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            KeyboardUtil.hideSoftInput(getApplicationContext(), getCurrentFocus());
        }
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_login";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LoginPresenter2 presenter = getPresenter();
        if(presenter != null) {
            // Every result is forwarded to the presenter after the base class has seen it.
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With back stack entries, back pops the last fragment, for example an account login added
        // over SMS login; with none and mInterceptBack true, back does nothing at all.
        if (isFinishing() || fragmentManager == null ||
                fragmentManager.getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (!mInterceptBack) {
                // SDK listeners hear of the cancel before the activity closes.
                SdkEventProxy.getInstance().notifyLoginCancel();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onInitializeData never ran.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onExceptionInfo(@android.support.annotation.Nullable ImgoExceptionInfo exceptionInfo) {
        if (exceptionInfo != null) {
            // Shows a long toast, then passes the same info, possibly null, to the current
            // fragment if it listens.
            ToastUtil.showToastLong(exceptionInfo.getMessage());
        }
        //pass the error message to VerifyMsgListener if any
        ImgoLoginFragmentBase currentFragment = getCurrentFragment();
        if(currentFragment != null &&
                currentFragment instanceof LoginContract.VerifyMsgListener) {
            ((LoginContract.VerifyMsgListener) currentFragment).onExceptionInfo(exceptionInfo);
        }
    }

    @Override
    protected void onInitializeData(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The presenter gets a fresh TokenHolder and the saved state right after construction.
        mPresenter = new LoginPresenter2(new TokenHolder(), this);
        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitializeUI(@android.support.annotation.Nullable Bundle savedInstanceState) {
        mLoadingFrame = findViewByName("ilf_login_loadingFrame");
        // Loading starts hidden; toggleLoadingViewVisibility shows it on request.
        mLoadingFrame.setVisibility(View.GONE);
    }

    @Override
    public void onLoginSuccess() {
        // Closes only while a login fragment is shown; with an empty container the success leaves
        // the screen open.
        if(getCurrentFragment() != null) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(mPresenter != null) {
            // A new Intent sent to the running activity is handed to the presenter to show account
            // login from its data.
            mPresenter.showAccountLoginFromIntent(intent);
        }
    }

    @Override
    public void onRequestVerifyMsgSuccess() {
        //send verify message success toast
        ToastUtil.showToastShort(ResourceIds.getStringId("imgo_login_toast_check_msg_send"));
        // After the toast, the success also goes to the current fragment if it implements
        // VerifyMsgListener.
        ImgoLoginFragmentBase currentFragment = getCurrentFragment();
        if(currentFragment != null &&
                currentFragment instanceof LoginContract.VerifyMsgListener) {
            ((LoginContract.VerifyMsgListener) currentFragment).onRequestVerifyMsgSuccess();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void showAccountLogin(String userName) {
        ImgoLoginFragmentBase currentFragment = getCurrentFragment();
        // If account login is already shown only its account is updated; otherwise a new fragment
        // gets KEY_USER_NAME only for a non-empty name.
        if(currentFragment != null && currentFragment instanceof ImgoAccountLoginFragment) {
            ((ImgoAccountLoginFragment) currentFragment).setAccount(userName);
        } else {
            ImgoAccountLoginFragment accountLoginFragment = new ImgoAccountLoginFragment();
            if(!TextUtils.isEmpty(userName)) {
                Bundle arg = new Bundle();
                arg.putString(KEY_USER_NAME, userName);
                accountLoginFragment.setArguments(arg);
            }
            // Added to the back stack, so back returns to the previous fragment instead of
            // leaving.
            replaceFragment(accountLoginFragment, "ImgoAccountLoginFragment", true);
        }
    }

    @Override
    public void showSmsCodeLogin() {
        ImgoLoginFragmentBase currentFragment = getCurrentFragment();
        // Nothing happens when SMS login is already shown; otherwise it replaces the container
        // without a back stack entry.
        if(currentFragment == null || !(currentFragment instanceof ImgoSmsCodeLoginFragment)) {
            ImgoSmsCodeLoginFragment smsCodeLoginFragment = new ImgoSmsCodeLoginFragment();
            replaceFragment(smsCodeLoginFragment, "ImgoSmsCodeLoginFragment", false);
        }
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        // Null-checked because the frame is only found in onInitializeUI.
        if(mLoadingFrame != null) {
            mLoadingFrame.setVisibility(visible? View.VISIBLE: View.GONE);
        }
    }
}
