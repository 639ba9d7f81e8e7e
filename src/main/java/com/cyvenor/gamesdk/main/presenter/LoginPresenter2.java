/*
 * Handles the sign-in paths of the login screen: password, SMS code, a QQ authorization delivered
 * as a message, and a token picked up in onResume and sent through loginWeChat. It also handles
 * the logout reply. Each login request raises its own loading flag, tags a Bundle with an
 * analytics login method and account, and hands a UserInfoDataHandler to PassportApi. Replies come
 * back through onHandleMessage, where onLoginResult clears all flags, reports analytics and then
 * either opens real-name certification or completes the login. completeLogin and onLogoutResult
 * set up and tear down the shared session state: the user-info cache, anti-addiction heartbeat,
 * login status and SDK event listeners.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.gamesdk.antiaddiction.AntiAddictionManager;
import com.cyvenor.gamesdk.antiaddiction.HeartbeatReporter;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.ImgoWebActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoResetPwdActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoCertificationActivity;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.session.TokenHolder;
import com.cyvenor.gamesdk.main.callback.MobileCodeCallback;
import com.cyvenor.gamesdk.main.callback.ThirdPartyLoginCallback;
import com.cyvenor.gamesdk.main.callback.UserInfoDataHandler;
import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.params.AuthParams;
import com.cyvenor.gamesdk.main.params.PayParams;
import com.cyvenor.gamesdk.main.params.SignParams;
import com.cyvenor.gamesdk.main.resp.LogoutResp;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.sdk.SdkConfig;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.suspension.ImgoBuoyManager;
import com.cyvenor.gamesdk.thirdparty.AuthorizeToken;
import com.cyvenor.gamesdk.thirdparty.ThirdPartyAppLogin;
import com.cyvenor.gamesdk.util.StringUtils;

/**
 * Presenter: 登录
 */
public class LoginPresenter2 extends ProviderPresenter<TokenHolder, LoginContract.LoginView> {

    /**
     * One flag per request kind. The loading view stays visible while any flag is set, and
     * resetLoadingState clears all of them; the verify-code result clears only its own.
     */
    private boolean accountLoginLoading;
    private boolean verifyCodeLoading;
    private boolean smsLoginLoading;
    private boolean userInfoLoading;
    private boolean thirdPartyLoading;

    /**
     * The third-party login in progress. It is kept only when authorize() returned true, and any
     * earlier one is destroyed before a new attempt starts.
     */
    @Nullable
    private ThirdPartyAppLogin thirdPartyLogin;

    public LoginPresenter2(@Nullable TokenHolder provider, @Nullable LoginContract.LoginView view) {
        super(provider, view);
    }

    /**
     * 打开认证页面
     */
    private void openCertification(Activity hostActivity, ImgoGameUserInfo entity, Bundle extra) {

        // Passes the user info to the certification screen and finishes the host, so completeLogin
        // is not run on this path.
        Intent intent = new Intent(hostActivity, ImgoCertificationActivity.class);
        intent.putExtra("user_info", entity);
        hostActivity.startActivity(intent);
        hostActivity.finish();


    }

    /**
     * 完成登录，通知登录成功
     */
    private void completeLogin(ImgoGameUserInfo entity, Bundle extra) {
        LoginContract.LoginView view = getView();
        if (null != view) {
            // The user is cached and anti-addiction is initialised from the entity before the
            // heartbeat starts and online is reported. The logged-in flag is set next, and
            // listeners and the view are told of success last. The whole sequence is skipped when
            // there is no view.
            UserInfoCache.getInstance().setUserInfo(entity);
            //初始化防沉迷服务
            AntiAddictionManager.getInstance().init(entity.getAntiAddiction());
            //开启防沉迷定时任务
            AntiAddictionManager.getInstance().startHeartbeat();
            //上报上线
            HeartbeatReporter.reportOnline();

            LoginStatusHolder.setLoggedIn(true);
            SdkEventProxy.getInstance().notifyLoginSuccess(entity);
            view.onLoginSuccess();
        }

    }

    /**
     * 处理第三方授权结果
     */
    private void handleThirdPartyAuth(@Nullable ThirdPartyLoginCallback.LoginResult result) {
        // Clears every loading flag first, including the one set when authorization began, so the
        // spinner is hidden on every error path.
        resetLoadingState();

        // Error code 1 is the only accepted outcome. A null result or any other code becomes
        // -99991, carrying the result's message when there is one.
        if (null != result && 1 == result.getErrorCode()) {
            AuthorizeToken token = result.getToken();
            if (token == null) {
                handleException(new ImgoExceptionInfo(-99991, result.getErrorMessage()));
            } else {
                // The flag is raised again for the server login that exchanges the QQ token; that
                // request is tagged with method 6 and an empty account.
                thirdPartyLoading = true;
                updateLoadingView();

                Bundle bundle = new Bundle();
                bundle.putInt("AnalysisLoginMethod", 6);
                bundle.putString("AnalysisLoginAccount", "");
                PassportApi.getInstance().loginQQ(
                        SdkConfig.getQqAppId(),
                        token.access_token,
                        token.openid,
                        token.expires_time,
                        new UserInfoDataHandler(this, bundle));
            }
        } else {
            handleException(new ImgoExceptionInfo(-99991, null == result ? null : result.getErrorMessage()));
        }
    }

    /**
     * 提示错误信息
     */
    @MainThread
    private void handleException(@NonNull ImgoExceptionInfo info) {
        LoginContract.LoginView view = getView();
        if (null != view) {
            view.onExceptionInfo(info);
        }
    }

    /**
     * Clears only its own flag, and leaves the spinner state of any login request alone. This is
     * done in finally so it happens even if the view callback throws; the result is then cleared.
     */
    private void onVerifyMsgResult(@NonNull final Result<MobileCodeResp> result) {
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        try {
            if (null != exceptionInfo) {
                handleException(exceptionInfo);
            } else {
                LoginContract.LoginView view = getView();
                if (null != view) {
                    view.onRequestVerifyMsgSuccess();
                }
            }
        } finally {
            verifyCodeLoading = false;
            updateLoadingView();
            result.clear();
        }
    }

    /**
     * Handles the reply of every login request. The Bundle sent with the request supplies the
     * analytics method and account, which default to -1 and an empty string when it is absent.
     */
    private void onLoginResult(@NonNull final Result<UserInfoResp> result, Bundle extra) {

        resetLoadingState();
        int loginMethod = -1;
        String account = "";
        if (extra != null) {
            loginMethod = extra.getInt("AnalysisLoginMethod", -1);
            account = extra.getString("AnalysisLoginAccount", "");
        }
        try {
            ImgoExceptionInfo exceptionInfo = checkResult(result, false);

            if (null != exceptionInfo) {
                // Analytics receives the error code and message joined by a vertical bar, with the
                // message passed through StringUtils.filterString along with a default text. The
                // OCV is set to an empty string before the failed login is recorded.
                String resultInfo = exceptionInfo.getCode() + "|" + StringUtils.filterString(exceptionInfo.getMessage(), "未知错误");
                ImgoAnalysisManager.getInstance().setOCV("");
                ImgoAnalysisManager.getInstance().login(loginMethod, "", "", account, false, resultInfo);
                handleException(exceptionInfo);
            } else {
                LoginContract.LoginView view = getView();
                if (null != view) {

                    ImgoGameUserInfo entity = result.getEntity().data;
                    if (null == entity) {
                        handleException(new ImgoExceptionInfo(-99991));
                    } else {

                        if (null != entity) {
                            LoginAccountCache.getInstance().setLoginAccount(entity.getAccount());
                        }
                        //一系列登录的分析代码
                        try {
                            // Analytics errors are caught and printed so they cannot stop the
                            // login from completing.
                            ImgoAnalysisManager.getInstance().setOCV(entity.getOcv());
                            ImgoAnalysisManager.getInstance().login(loginMethod, entity.getUuid(), entity.getUnionId(), account, true, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        Activity hostActivity = view.getHostActivity();
                        if (null != hostActivity && !hostActivity.isFinishing()) {
                            // Certification opens only when real-name is enabled (1) and the
                            // status is 2; any other combination completes the login at once.
                            if (1 == entity.getEnableRealName() && 2 == entity.getRealStatus()) {
                                // 需要实名注册
                                openCertification(hostActivity, entity, extra);
                            } else {
                                // 注册完毕，完成登录
                                completeLogin(entity, extra);
                            }
                        } else {
                            // Without a live host activity, the certification check is skipped and
                            // the login completes directly.
                            completeLogin(entity, extra);
                        }
                    }
                }
            }
        } finally {
            // Runs on every path, including when the view is gone or an exception was reported.
            result.clear();
        }
    }

    /**
     * 登出结果
     */
    private void onLogoutResult(@Nullable final Result<LogoutResp> result, Bundle extra) {
        // result may be null here; the finally block clears it only when it is present.
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        Log.d("ImgoLoginPresenter", "handleLogout " + result);
        Log.d("ImgoLoginPresenter", "exceptionInfo " + exceptionInfo);
        try {
            if (null != exceptionInfo) {
                // On failure only the listeners are told, with the error code and message. The
                // cached user, anti-addiction state and login status stay as they were.
                SdkEventProxy.getInstance().notifyLogoutFailure(exceptionInfo.getCode(), exceptionInfo.getMessage());
            } else {
                String uuid = "";
                String unionId = "";

                if (extra != null) {
                    uuid = extra.getString("AnalysisLogoutUUID", "");
                    unionId = extra.getString("AnalysisLogoutUnionId", "");
                }

                // Undoes what completeLogin set up: it reports offline, releases anti-addiction,
                // clears the cached user and the logged-in flag, notifies listeners and then
                // destroys ImgoBuoyManager. The uuid and union id come from the request's Bundle
                // and default to empty strings.
                ImgoAnalysisManager.getInstance().logout(uuid, unionId);
                //上报离线
                HeartbeatReporter.reportOffline();
                //释放防沉迷资源
                AntiAddictionManager.getInstance().release();
                UserInfoCache.getInstance().clearUserInfo();
                LoginStatusHolder.setLoggedIn(false);
                Log.d("ImgoLoginPresenter", "exceptionInfo notifyLogoutSuccess");
                SdkEventProxy.getInstance().notifyLogoutSuccess();
                ImgoBuoyManager.getInstance().onDestroy();

            }
        } finally {
            if (null != result) {
                result.clear();
            }
        }
    }

    /**
     * 重置加载状态
     */
    @MainThread
    private void resetLoadingState() {
        // Called before any login reply is handled and on invalid input, so no stale flag keeps
        // the spinner visible.
        accountLoginLoading = false;
        verifyCodeLoading = false;
        smsLoginLoading = false;
        userInfoLoading = false;
        thirdPartyLoading = false;
        updateLoadingView();
    }

    /**
     * 更新加载视图
     */
    @MainThread
    private void updateLoadingView() {
        LoginContract.LoginView view = getView();
        if (null != view) {
            // Any single request still in flight keeps the loading view shown.
            if (accountLoginLoading || verifyCodeLoading || smsLoginLoading || userInfoLoading || thirdPartyLoading) {
                view.toggleLoadingViewVisibility(true);
            } else {
                view.toggleLoadingViewVisibility(false);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    @MainThread
    private void hideKeyboard() {
        LoginContract.LoginView view = getView();
        if (null != view) {
            view.hideSoftInput();
        }
    }

    /**
     * 打开用户协议
     */
    public void openUserAgreement() {
        LoginContract.LoginView view = getView();
        if (null != view) {
            Activity hostActivity = view.getHostActivity();
            if (null != hostActivity && !hostActivity.isFinishing()) {
                ImgoWebActivity.openWeb(hostActivity, "https://game.example/activity/app/hba/agreement.html");
            }
        }
    }

    /**
     * 打开账号登录
     */
    public void showAccountLoginFromIntent(Intent intent) {
        LoginContract.LoginView view = getView();
        if (null != view) {
            // A null intent, or one without the extra, shows the account form with a null user
            // name.
            view.showAccountLogin(null != intent ? intent.getStringExtra("key_user_name") : null);
        }
    }

    /**
     * 账号密码登录
     */
    public void loginWithAuth(@NonNull AuthParams params) {
        // Invalid input clears every loading flag and reports -99992 without sending a request.
        if (!params.isValid()) {
            resetLoadingState();
            handleException(new ImgoExceptionInfo(-99992));
        } else {
            accountLoginLoading = true;
            updateLoadingView();
            hideKeyboard();
            // Password logins are tagged for analytics with method 2 and the appId as the account.
            Bundle bundle = new Bundle();
            bundle.putInt("AnalysisLoginMethod", 2);
            bundle.putString("AnalysisLoginAccount", params.appId);
            PassportApi.getInstance().loginPassword(
                    params.appId,
                    params.appKey,
                    new UserInfoDataHandler(this, bundle));
        }
    }

    /**
     * 请求发送验证码
     */
    public void sendVerifyCode(@NonNull PayParams params) {
        if (!params.isValid()) {
            resetLoadingState();
            handleException(new ImgoExceptionInfo(-99992));
        } else {
            verifyCodeLoading = true;
            updateLoadingView();
            // Uses MobileCodeCallback rather than UserInfoDataHandler, and builds no analytics
            // Bundle for this request.
            PassportApi.getInstance().requestSmsCode(params.channel, params.channelId, new MobileCodeCallback(this));
        }
    }

    /**
     * 验证码登录
     */
    public void loginWithPhone(@NonNull SignParams params) {
        if (!params.isValid()) {
            resetLoadingState();
            handleException(new ImgoExceptionInfo(-99992));
        } else {
            smsLoginLoading = true;
            updateLoadingView();
            hideKeyboard();
            // SMS logins are tagged with method 1 and the deviceId as the account.
            Bundle bundle = new Bundle();
            bundle.putInt("AnalysisLoginMethod", 1);
            bundle.putString("AnalysisLoginAccount", params.deviceId);
            PassportApi.getInstance().loginSmsCode(
                    params.deviceId,
                    params.deviceSecret,
                    new UserInfoDataHandler(this, bundle));
        }

    }

    /**
     * 使用第三方授权登录
     */
    public void loginWithThirdParty(@Nullable ThirdPartyAppLogin appLogin) {
        // Only one third-party login is kept at a time; the previous one is destroyed even when
        // the new appLogin is null.
        if (null != thirdPartyLogin) {
            thirdPartyLogin.destroy();
            thirdPartyLogin = null;
        }
        if (null != appLogin) {
            appLogin.setOnResultCallback(new ThirdPartyLoginCallback(this));
            // authorize() decides whether a login is in progress. On true, the shared token is
            // cleared so onResume acts only on a token set after this point, and the instance is
            // retained; on false, nothing is retained.
            thirdPartyLoading = appLogin.authorize();
            if (thirdPartyLoading) {
                TokenHolder.setToken(null);
                thirdPartyLogin = appLogin;
                updateLoadingView();
            }
        }
    }


    /**
     * 打开重置密码页面
     */
    public void openResetPassword() {
        LoginContract.LoginView view = getView();
        if (null != view) {
            Activity hostActivity = view.getHostActivity();
            if (null != hostActivity && !hostActivity.isFinishing()) {
                hostActivity.startActivity(new Intent(hostActivity, ImgoResetPwdActivity.class));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are forwarded only while a third-party authorization is pending.
        if (thirdPartyLoading && null != thirdPartyLogin) {
            thirdPartyLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The SMS-code form is shown only on first creation, not when state is being restored.
        if (null == savedInstanceState) {
            LoginContract.LoginView view = getView();
            if (null != view) {
                view.showSmsCodeLogin();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all pending PassportApi requests.
        PassportApi.getInstance().cancelAllRequests();
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        // Dispatches on what: 1 is a login reply, 2 a third-party authorization result, 3 a
        // verification-code reply and 4 a logout reply. peekData gives the request's Bundle, or
        // null.
        switch (msg.what) {
            case 1:
                onLoginResult((Result<UserInfoResp>) msg.obj, msg.peekData());
                break;
            case 3:
                onVerifyMsgResult((Result<MobileCodeResp>) msg.obj);
                break;
            case 2:
                handleThirdPartyAuth((ThirdPartyLoginCallback.LoginResult) msg.obj);
                break;
            case 4:
                Log.d("ImgoLoginPresenter", "MSG_HANDLE_USER_LOGOUT ");
                onLogoutResult((Result<LogoutResp>) msg.obj, msg.peekData());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from the third-party app always clears the loading flags first. When getApp()
        // is 1, a non-empty token in TokenHolder is consumed, reset to null so a later resume
        // cannot reuse it, and exchanged through loginWeChat with analytics method 5. With no
        // token, the attempt simply ends with the spinner hidden.
        if (thirdPartyLoading && null != thirdPartyLogin) {
            resetLoadingState();
            if (1 == thirdPartyLogin.getApp()) {
                String token = TokenHolder.getToken();
                if (!TextUtils.isEmpty(token)) {
                    TokenHolder.setToken(null);
                    thirdPartyLoading = true;
                    updateLoadingView();
                    String appId = SdkConfig.getWxAppKey();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AnalysisLoginMethod", 5);
                    bundle.putString("AnalysisLoginAccount", "");
                    PassportApi.getInstance().loginWeChat(
                            token,
                            appId,
                            new UserInfoDataHandler(this, bundle));
                }
            }

        }
    }
}
