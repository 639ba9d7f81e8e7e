/*
 * Hosts the password-reset flow as a sequence of ImgoResetPwdFragmentBase fragments shown one at a
 * time in a container frame. MobileAccountPresenter, backed by ResetPwdModel, drives the flow
 * through the ResetPwdView callbacks. Those callbacks either swap the fragment (the account check,
 * then the mobile reset) or forward success and error events to whichever fragment is current,
 * found through getCurrentFragment. The phone number given to showMobileResetPwd is kept so that,
 * after a successful reset, the login screen opens with that number filled in and this activity
 * finishes.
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
import com.cyvenor.gamesdk.main.contract.ResetPwdContract;
import com.cyvenor.gamesdk.main.model.ResetPwdModel;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoCheckAccountFragment;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoResetPwdByMailFragment;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoResetPwdByMobileFragment;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoResetPwdFragmentBase;
import com.cyvenor.gamesdk.main.presenter.MobileAccountPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

/*
    重置密码Activity
*/
public class ImgoResetPwdActivity extends BaseDialogActivity implements ResetPwdContract.ResetPwdView {

    /**
     * Built in onInitializeData and returned by getPresenter; onDestroy releases it if it was
     * created.
     */
    @Nullable
    private MobileAccountPresenter mPresenter;

    /**
     * Set on every showMobileResetPwd call, even when the mobile fragment is already showing, and
     * read by onResetPwdSuccess; it stays null if that method never ran.
     */
    private String mCurrentPhone;
    private View mLoadingFrame;

    private ImgoGameSDKBar mTitleBarView;

    /**
     * Looks up whatever occupies the container frame and returns it only if it is an
     * ImgoResetPwdFragmentBase, otherwise null. All the forwarding and routing methods here depend
     * on this result.
     */
    @Nullable
    private ImgoResetPwdFragmentBase getCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            return null;
        }
        Fragment fragment = manager.findFragmentById(ResourceIds.getViewId("ff_reset_containerFrame"));
        if (fragment != null && (fragment instanceof ImgoResetPwdFragmentBase)) {
            return (ImgoResetPwdFragmentBase) fragment;
        }
        return null;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_resetpwd";
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        mPresenter = new MobileAccountPresenter(new ResetPwdModel(),this);
        // The saved state is passed on so the presenter can restore itself.
        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mLoadingFrame = findViewByName("ilf_reset_loadingFrame");
        // The loading frame starts hidden; only toggleLoadingViewVisibility shows it afterwards.
        mLoadingFrame.setVisibility(View.GONE);
        mTitleBarView = (ImgoGameSDKBar) findViewByName("igsb_reset_titleBar");
        mTitleBarView.setTitle(ResourceIds.getStringId("imgo_game_sdk_get_passwd_back"));
        // Component type 2 is hidden, and both types are routed to onBackPressed anyway.
        mTitleBarView.setComponentVisible(2,false);
        mTitleBarView.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int type) {
                switch (type){
                    case 1:
                        onBackPressed();
                        break;
                    case 2:
                        onBackPressed();
                        break;
                }
            }
        });
    }

    @Override
    public void showCheckVerifyPic() {
        final ImgoResetPwdFragmentBase fragment = getCurrentFragment();
        if (fragment == null || !(fragment instanceof ImgoCheckAccountFragment)) {
            final ImgoCheckAccountFragment destFragment = new ImgoCheckAccountFragment();
            final String fragmentCompactTag = "ImgoCheckAccountFragment";
            replaceFragment(destFragment, fragmentCompactTag, false);
        }
    }

    @Override
    public void showMobileResetPwd(@NonNull String phoneNumber) {
        mCurrentPhone = phoneNumber;
        final ImgoResetPwdFragmentBase fragment = getCurrentFragment();
        if (fragment == null || !(fragment instanceof ImgoResetPwdByMobileFragment)) {
            final ImgoResetPwdByMobileFragment destFragment = new ImgoResetPwdByMobileFragment();
            if (!TextUtils.isEmpty(phoneNumber)){
                Bundle arguments = new Bundle();
                arguments.putString("mobile", phoneNumber);
                destFragment.setArguments(arguments);
            }
            final String fragmentCompactTag = ImgoResetPwdByMobileFragment.TAG;
            replaceFragment(destFragment, fragmentCompactTag, true);
        }
    }

    @Deprecated
    public void showMailResetPwd(@NonNull String email) {

    }

    /**
     * The event is forwarded only when the current fragment implements CheckAccountListener;
     * otherwise it is dropped.
     */
    @Override
    public void onCheckAccountSuccess() {
        final ImgoResetPwdFragmentBase atf = getCurrentFragment();
        if (atf != null && atf instanceof ResetPwdContract.CheckAccountListener) {
            ((ResetPwdContract.CheckAccountListener)atf).onCheckAccountSuccess();
        }
    }

    /**
     * The event is forwarded only when the current fragment implements VerifyMsgListener.
     */
    @Override
    public void onRequestVerifyMsgSuccess() {
        final ImgoResetPwdFragmentBase atf = getCurrentFragment();
        if (atf != null && atf instanceof ResetPwdContract.VerifyMsgListener) {
            ((ResetPwdContract.VerifyMsgListener)atf).onRequestVerifyMsgSuccess();
        }
    }

    @Override
    public void toggleLoadingViewVisibility(boolean shouldVisible) {
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(shouldVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts only while the mobile reset fragment is current; in that case it toasts and opens login
     * with the stored phone number.
     */
    @Override
    public void onResetPwdSuccess() {
        final ImgoResetPwdFragmentBase atf = getCurrentFragment();
        if (atf != null && atf instanceof ImgoResetPwdByMobileFragment) {
            ToastUtil.showToastShort("密码重置成功");
            openLogin(mCurrentPhone);
        }
    }

    @Deprecated
    @Override
    public void sendEmailSuccess() {
        // Every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException("不再支持邮箱找回");
    }

    @Override
    public void onExceptionInfo(@Nullable ImgoExceptionInfo exceptionInfo) {
        // The message is toasted first, then the current fragment receives the same info,
        // including null.
        if (exceptionInfo != null) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
        final ImgoResetPwdFragmentBase atf = getCurrentFragment();
        if (atf != null) {
            atf.onExceptionInfo(exceptionInfo);
        }
    }

    /**
     * The user-name extra is added only for a non-empty number. This activity then finishes, so
     * Back from login does not return to it.
     */
    private void openLogin(String phoneNumber) {
        Intent intent = new Intent(ImgoResetPwdActivity.this, ImgoLoginActivity.class);
        if (!TextUtils.isEmpty(phoneNumber))
            intent.putExtra("key_user_name", phoneNumber);
        ImgoResetPwdActivity.this.startActivity(intent);
        ImgoResetPwdActivity.this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The soft keyboard is hidden only when a focused view with a window token exists.
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            KeyboardUtil.hideSoftInput(getApplicationContext(), getCurrentFocus());
        }
    }

    @Nullable
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void setTitleBar(@Nullable String titleBar) {
        // The title bar is only present after onInitializeUI, so a fragment calling this earlier
        // is ignored.
        if (mTitleBarView != null) {
            mTitleBarView.setTitle(titleBar);
        }
    }

    @Override
    public void onBackPressed() {
        // While the mail fragment is current this throws; otherwise the default handling pops the
        // back stack or finishes the activity.
        ImgoResetPwdFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ImgoResetPwdByMailFragment) {
            throw new UnsupportedOperationException("不再支持邮箱找回");
        } else {
            super.onBackPressed();
        }
    }


    @Nullable
    @Override
    public MobileAccountPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Replaces the container content under the given tag and records a back-stack entry only when
     * allowBackPressed is true. commitAllowingStateLoss avoids an exception after the state has
     * been saved, but that change may not survive recreation.
     */
    private void replaceFragment(@NonNull ImgoResetPwdFragmentBase destFragment,
                                 @NonNull String destTag, boolean allowBackPressed) {
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(ResourceIds.getViewId("ff_reset_containerFrame"), destFragment, destTag);
        if (allowBackPressed)
            tr.addToBackStack(null);
        tr.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released after the superclass teardown, and only if it was created.
        super.onDestroy();
        if (mPresenter != null){
            mPresenter.onDestroy();
        }
    }
}
