/*
 * Completes an automatic login from a saved token. loginByAccount sends the token to PassportApi
 * together with a Bundle holding the analytics method and account. onHandleMessage passes the
 * message's data Bundle to onLoginResult for what 1. onLoginResult reports the outcome to
 * ImgoAnalysisManager, then either opens the certification screen or caches the user, marks the
 * session logged in, starts anti-addiction tracking and notifies SDK listeners and the view.
 * Invalid params clear the cached user and open the login screen instead.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.antiaddiction.AntiAddictionManager;
import com.cyvenor.gamesdk.antiaddiction.HeartbeatReporter;
import com.cyvenor.gamesdk.mvp.ProviderBase;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoCertificationActivity;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.callback.UserInfoBundleHandler;
import com.cyvenor.gamesdk.main.contract.AutoLoginContract;
import com.cyvenor.gamesdk.main.params.KeyParams;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.StringUtils;

/**
 * 自动登录 presenter
 */
public class LoginPresenter extends ProviderPresenter<ProviderBase,AutoLoginContract.AutoLoginView> {


    public LoginPresenter(ProviderBase keepRef, AutoLoginContract.AutoLoginView view) {
        super(keepRef, view);
    }

    /**
     * Passes the user info in the Intent, then finishes the host activity so that it leaves the
     * back stack.
     */
    private void openCertification(Activity hostActivity,ImgoGameUserInfo userInfo) {
        Intent i = new Intent(hostActivity,ImgoCertificationActivity.class);
        i.putExtra("user_info",userInfo);
        hostActivity.startActivity(i);
        hostActivity.finish();
    }

    /**
     * 异常处理
     */
    @MainThread
    private void handleException(@NonNull ImgoExceptionInfo ex) {
        AutoLoginContract.AutoLoginView view = getView();
        if (view != null) {
            view.onExceptionInfo(ex);
        }
    }
    
    /**
     * 登录结果
     */
    private void onLoginResult(WeakResultCallback.Result<UserInfoResp> result, Bundle params) {
        try {
            // If the message carried no Bundle, the defaults -1 and an empty account are used.
            int loginMethod = -1;
            String loginAccount = "";
            if (params != null) {
                loginMethod = params.getInt("AnalysisLoginMethod", -1);
                loginAccount = params.getString("AnalysisLoginAccount", "");
            }
            ImgoExceptionInfo ex = checkResult(result, false);
            if (ex != null) {
                //登录失败，code | message
                String desc = ex.getCode() + "|" + StringUtils.filterString(ex.getMessage(), "未知错误");
                // The failure description joins the code and message with a bar, with 未知错误 as the
                // fallback text given to filterString. OCV is reset to an empty string before the
                // failed login is reported.
                ImgoAnalysisManager.getInstance().setOCV("");
                ImgoAnalysisManager.getInstance().login(loginMethod, "", "", loginAccount, false, desc);
                handleException(ex);
                return;
            }
            ImgoGameUserInfo userInfo = result.getEntity().data;
            // Missing user data is reported as -99991, and no analytics login event is sent for
            // this case.
            if (userInfo == null) {
                handleException(new ImgoExceptionInfo(-99991));
                return;
            }
            AutoLoginContract.AutoLoginView view = getView();
            // Stops here if the host is gone or finishing. This happens after the error checks,
            // but before the account is saved or the login is reported.
            if (view == null || view.hostActivity() == null || view.hostActivity().isFinishing()) {
                return;
            }
            //保存登录账号
            if (userInfo != null) {
                LoginAccountCache.getInstance().setLoginAccount(userInfo.getAccount());
            }
            //设置ocv
            ImgoAnalysisManager.getInstance().setOCV(userInfo.getOcv());
            //上报登录
            ImgoAnalysisManager.getInstance().login(loginMethod, userInfo.getUuid(), userInfo.getUnionId(), loginAccount, true, null);
            // Users with real-name checking enabled and a realStatus of 2 go to certification
            // without being cached or marked logged in. Only the else branch makes the login take
            // effect.
            if (userInfo.getEnableRealName() == 1 && userInfo.getRealStatus() == 2) {
                //启动实名认证页面
                openCertification(view.hostActivity(),userInfo);
            } else {
                //缓存用户信息，触发登录事件
                UserInfoCache.getInstance().setUserInfo(userInfo);
                // The cache and the logged-in state are set before anti-addiction tracking starts
                // and before listeners and the view are notified.
                LoginStatusHolder.setLoggedIn(true);
                //防沉迷
                AntiAddictionManager.getInstance().init(userInfo.getAntiAddiction());
                // Anti-addiction is initialised with the user's settings before its heartbeat
                // starts.
                AntiAddictionManager.getInstance().startHeartbeat();
                //心跳上线
                HeartbeatReporter.reportOnline();
                // Listeners are notified after all local login state is in place.
                SdkEventProxy.getInstance().notifyLoginSuccess(userInfo);
                view.onAutoLoginSuccess();
            }
        } finally {
            result.clear();
        }
    }

    /**
     * 取消登录
     */
    public void cancelAutoLogin() {
        // Cancels the pending auto-login request by its tag.
        PassportApi.getInstance().cancelByTag("loginAuto");
    }

    /**
     * 通关密钥获取用户信息
     */
    public void loginByAccount(@NonNull KeyParams params) {
        // Invalid params skip the request and fall back to logout, which clears the cached user
        // and opens the login page.
        if (!params.isValid()) {
            logout();
            return;
        }
        Bundle bundle = new Bundle();
        // Method 3 and params.extra are the values onLoginResult later reports to analytics.
        bundle.putInt("AnalysisLoginMethod", 3);
        bundle.putString("AnalysisLoginAccount", params.extra);
        //自动登录，取用户信息
        PassportApi.getInstance().loginAuto(params.token, new UserInfoBundleHandler(this, bundle));
    }

    /**
     * 清除数据，打开登录
     */
    public void logout() {
        // The user info is cleared before the login screen opens.
        UserInfoCache.getInstance().clearUserInfo();
        openLoginActivity();
    }

    /**
     * 打开登录页面
     */
    public void openLoginActivity() {
        // Does nothing without a host activity that is present and not finishing. Unlike
        // openCertification, it leaves the host open.
        AutoLoginContract.AutoLoginView view = getView();
        if (view == null) {
            return;
        }
        Activity hostActivity = view.hostActivity();
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(hostActivity, ImgoLoginActivity.class);
        hostActivity.startActivity(intent);
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        // Only what 1 is handled. peekData can return null, and onLoginResult accepts that.
        switch (msg.what) {
            case 1:
                onLoginResult((WeakResultCallback.Result<UserInfoResp>) msg.obj, msg.peekData());
                break;
        }
    }
}
