/*
 * Acts as the single entry point a game uses to initialize, log in, pay, log out and exit, and it
 * receives the game's activity and application lifecycle callbacks. The shared initState moves
 * from -1 to 0 to 1. initialize drives it, the AppInitializer callback completes it, and login
 * refuses to start until it reaches 1. Listeners passed to initialize, login, logout and pay are
 * handed to SdkEventProxy before the asynchronous work starts, so they can be notified later. The
 * static loggedIn flag is decided once by the launch reporting and later passed to analytics when
 * initialization completes. onApplicationCreate attaches the Application to
 * ImgoGameApplicationWrapper, which initialize and login read from.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.cyvenor.android.AppInitializer;
import com.cyvenor.android.analytics.BaiduActionReporter;
import com.cyvenor.android.analytics.GdtActionReporter;
import com.cyvenor.android.annotation.KeepIt;
import com.cyvenor.android.common.CommonInitializer;
import com.cyvenor.gamesdk.antiaddiction.AntiAddictionManager;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.ExtraDataInfo;
import com.cyvenor.gamesdk.entity.IExtraDataInfo;
import com.cyvenor.gamesdk.entity.IInitializeInfo;
import com.cyvenor.gamesdk.entity.IPaymentInfo;
import com.cyvenor.gamesdk.entity.ImgoInitializeInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.listener.ExitListener;
import com.cyvenor.gamesdk.listener.InitializeListener;
import com.cyvenor.gamesdk.listener.LoginListener;
import com.cyvenor.gamesdk.listener.LogoutListener;
import com.cyvenor.gamesdk.listener.PayResultListener;
import com.cyvenor.gamesdk.listener.SDKLogoutMonitor;
import com.cyvenor.gamesdk.main.activity.ImgoFullscreenWebActivity;
import com.cyvenor.gamesdk.main.activity.ImgoWebActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoAutoLoginActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.main.cache.GameVersionCache;
import com.cyvenor.gamesdk.main.cache.LaunchCache;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.callback.LogoutCallback;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.main.session.TokenHolder;
import com.cyvenor.gamesdk.net.api.AnalysisApi;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.net.interceptor.PublicParamsInterceptor;
import com.cyvenor.gamesdk.suspension.ImgoBuoyManager;
import com.cyvenor.gamesdk.util.AppBaseInfoUtil;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.version.VersionInfo;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImgoGameSDK implements IGameSDK {

    private static final String   LOG_TAG = ImgoGameSDK.class.getSimpleName();
    private        Handler        mainHandler;
    /**
     * Makes setupNetworkReporting send its reports only while this is false; it is public and
     * static, so any code in the process can read or reset it.
     */
    public static  boolean        sReported;
    /**
     * True when the launch cache was in launch mode at the first report, and false otherwise;
     * passed as the first argument to the analytics launch call once initialization finishes.
     */
    private static volatile AtomicBoolean  loggedIn;
    /**
     * Only initialize moves this from -1 to 0 via compareAndSet, only the AppInitializer callback
     * moves it from 0 to 1, and it goes back to -1 when initialize is given invalid info.
     */
    private volatile AtomicInteger initState; // -1 未初始化, 0 初始化中, 1 初始化完成

    /**
     * Set once by the first onCreate call and never cleared, so the setup in onCreate runs only
     * for the first activity reported to this singleton.
     */
    private volatile AtomicBoolean activityCreated;

    /**
     * Called from initialize after the game's app id and version are cached. In launch mode it
     * reports an activation and sets loggedIn to true; otherwise it reports a launch and sets
     * loggedIn to false. Either way it then reports the device and channel data.
     */
    private static void setupNetworkReporting() {
        if (!sReported) {
            LaunchCache launchCache = LaunchCache.getInstance();
            if (launchCache.isLaunchModel()) {
                loggedIn.set(true);
                // The flag is cleared right after it is read, so a later check of launch mode
                // takes the launch-report branch.
                launchCache.setLaunchModel(false);
                AnalysisApi.getInstance().reportActivate();
            } else {
                loggedIn.set(false);
                AnalysisApi.getInstance().reportLaunch();
            }
            AnalysisApi.getInstance().reportDidAndCn();
            sReported = true;
        }
    }

    @Deprecated
    public static IGameSDK register() {
        return ImgoGameSDK.getInstance();
    }

    @Override
    public void debug(boolean mSwitch) {
        // The switch is a static field on LogUtil, so toggling it affects logging everywhere in
        // the process.
        LogUtil.mSwitch = mSwitch;
    }

    @Override
    @MainThread
    public void exit(@NonNull Activity activity, @NonNull final ExitListener listener) {
        // Left button means exit and right button means continue; each one dismisses the dialog
        // before calling the listener, so the game's callback runs with the dialog already gone.
        final ImgoCommonDialog dialog = new ImgoCommonDialog(activity);
        dialog.setTitle("提示");
        dialog.setContent("确定退出游戏吗？");
        dialog.setCancelable(false);
        dialog.setLeftButton(ResourceIds.getStringId("imgo_game_sdk_exit_game"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterfaceHelper.dismiss(dialog);
                listener.onExit();
            }
        });
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_continue_game"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterfaceHelper.dismiss(dialog);
                listener.onCancel();
            }
        });
        // If the activity is finishing, the dialog is never shown, and neither onExit nor onCancel
        // is called.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void handleWeChatSendAuth(BaseResp baseResp) {
        // Only a successful authorization response with getType() == 1 stores its code. Other
        // responses are ignored, and any exception is printed instead of reaching the caller.
        try {
            if (baseResp != null && baseResp instanceof SendAuth.Resp) {
                if (baseResp.getType() == 1 && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    // The code is stored even when empty; the empty case is only logged
                    // afterwards.
                    TokenHolder.setToken(code);
                    if (TextUtils.isEmpty(code)) {
                        Log.e(LOG_TAG, "WeChat auth code is empty.");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void initialize(@NonNull Activity activity, IInitializeInfo initializeInfo, @NonNull final InitializeListener listener) {
        // Example: a second call while state is 0 is dropped, and its listener is neither stored
        // nor notified. A call after completion (state 1) gets onInitializeSuccess synchronously.
        switch (initState.get()) {
            case 1:
                Log.w(LOG_TAG, "# >>> already initialized");
                if (listener != null) {
                    listener.onInitializeSuccess();
                }
                break;
            case 0:
                Log.i(LOG_TAG, "# >>> initializing ...");
                // 重复调用无效
                break;
            default:
                // 不使用 get -> if -> set ，会存在多线程问题
                if (initState.compareAndSet(-1, 0)) {
                    ImgoInitializeInfo info = (ImgoInitializeInfo) initializeInfo;
                    if (info != null && info.isValid()) {
                        // The listener is registered before the asynchronous AppInitializer
                        // starts, so notifyInitializeSuccess can reach it later.
                        SdkEventProxy.getInstance().setInitializeListener(listener);
                        AppIdCache.getInstance().setAppId(info.getAppId());
                        GameVersionCache.getInstance().setGameVersion(info.getGameVersion());

                        PublicParamsInterceptor.initializePublicParameters();

                        LoginModelStore.fetchLoginModel();
                        setupNetworkReporting();

                        new AppInitializer(activity, mainHandler, new AppInitializer.InitCallback() {
                            @Override
                            public void onInitFinished() {
                                // The 0 to 1 compareAndSet ensures that analytics startup and the
                                // success notification happen at most once, even if the callback
                                // fires again.
                                if (initState.compareAndSet(0, 1)) {
                                    Log.i(LOG_TAG, "# >>> initialize completed");
                                    ImgoAnalysisManager.getInstance().init(ImgoGameApplicationWrapper.getApplication());
                                    ImgoAnalysisManager.getInstance().oaidReady();
                                    // loggedIn has already been set by setupNetworkReporting,
                                    // which ran synchronously before AppInitializer was created.
                                    ImgoAnalysisManager.getInstance().launch(loggedIn.get(), true, null);
                                    SdkEventProxy.getInstance().notifyInitializeSuccess();
                                }
                            }
                        });
                    } else {
                        // Putting the state back to -1 lets a later call with valid info retry the
                        // whole sequence.
                        initState.set(-1);

                        if (listener != null) {
                            listener.onInitializeFailure(-1, "初始化参数错误");
                        }
                    }
                }
                break;
        }
    }



    @KeepIt
    public boolean initialized() {
        // Returns true only after the AppInitializer callback has completed; this is false while
        // state is 0.
        return this.initState.get() == 1;
    }

    @Override
    @MainThread
    public void login(@NonNull Activity activity, @NonNull LoginListener listener) {
        // States 0 and -1 fail at once with a localized message through onLoginFailure; only state
        // 1 stores the listener and opens a login screen.
        switch (initState.get()) {
            case 0:
                String initializingMsg = ImgoGameApplicationWrapper.getResources().getString(ResourceIds.getStringId("imgo_game_sdk_initializing"));
                Log.i(LOG_TAG, "# >>> " + initializingMsg);
                if (listener != null) {
                    listener.onLoginFailure(-1, initializingMsg);
                }
                break;
            case -1:
                String sdkUninitializedMsg = ImgoGameApplicationWrapper.getResources().getString(ResourceIds.getStringId("imgo_game_sdk_uninitialized_or_failed"));
                Log.i(LOG_TAG, "# >>> " + sdkUninitializedMsg);
                if (listener != null) {
                    listener.onLoginFailure(-1, sdkUninitializedMsg);
                }
                break;
            default:
                SdkEventProxy.getInstance().setLoginListener(listener);
                // Example: a cached ticket of "" or null opens the full login screen, while any
                // non-empty ticket opens the auto-login screen.
                Intent intent = TextUtils.isEmpty(UserInfoCache.getInstance().getTicket()) ?
                        new Intent(activity, ImgoLoginActivity.class) :
                        new Intent(activity, ImgoAutoLoginActivity.class);

                //开始获取公告
                NoticeManager.getInstance(activity).scheduleFetch();

                if (!(activity instanceof Activity)) {
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    @MainThread
    public void logout(LogoutListener listener) {
        Log.d(LOG_TAG, "logout..." + listener);
        // The listener is stored even when no user is logged in. In that case only a toast appears
        // and the listener is not called here.
        SdkEventProxy.getInstance().setLogoutListener(listener);
        UserInfoCache userInfoCache = UserInfoCache.getInstance();
        Log.d(LOG_TAG, "cache..." + userInfoCache.isLoggedIn());
        if (!userInfoCache.isLoggedIn()) {
            ToastUtil.showToastShort("请先登录");
        } else {
            // The user's uuid and union id are copied from the cache now and sent with the ticket,
            // so LogoutCallback receives them alongside the logout response.
            Bundle bundle4DCR = new Bundle();
            bundle4DCR.putString("AnalysisLogoutUUID", userInfoCache.getUuid());
            bundle4DCR.putString("AnalysisLogoutUnionId", userInfoCache.getUnionId());
            PassportApi.getInstance().logoutWithLogging(userInfoCache.getTicket(), new LogoutCallback(new LoginPresenter2(null, null), bundle4DCR));
        }
    }

    @Override
    public void needSupportQQLogin(String qqAppId) {
        SdkConfig.setDebug(true);
        SdkConfig.setQqAppId(qqAppId);
    }

    @Override
    public void needSupportWeChatLogin(String wxAppKey) {
        SdkConfig.setInitialized(true);
        SdkConfig.setWxAppKey(wxAppKey);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onCreate(Activity activity) {
        // Delegates with a null saved state; the two-argument form ignores savedInstanceState.
        onCreate(activity, null);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Because activityCreated is never reset, an activity that is recreated after onDestroy
        // does not repeat this setup or hand its new instance to anti-addiction.
        if (this.activityCreated.compareAndSet(false, true)) {
            Log.i(LOG_TAG, "# >>> onCreate");
            CommonInitializer.init();

            ImgoBuoyManager.getInstance().onCreate(activity);

            // 将 Activity 上下文设置给防沉迷
            AntiAddictionManager.getInstance().setActivity(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        ImgoBuoyManager.getInstance().onDestroy();
        // Clearing the in-memory status makes onResume hide the floating buoy until something sets
        // the status again.
        LoginStatusHolder.setLoggedIn(false);
        NoticeManager.getInstance(activity).release();
        AntiAddictionManager.getInstance().release();
        ImgoAnalysisManager.getInstance().lifeCycleOnDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent data) {

    }

    @Override
    public void onPause(Activity activity) {
        ImgoBuoyManager.getInstance().hide();
        ImgoAnalysisManager.getInstance().lifeCycleOnPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ImgoAnalysisManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the value that onSaveInstanceState wrote under the same key; if the key is
            // missing, the status becomes false.
            boolean loggedIn = savedInstanceState.getBoolean("LoginStatusMemoryCache", false);
            LoginStatusHolder.setLoggedIn(loggedIn);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // The buoy needs both the cached user and the in-memory status. Example: after onDestroy
        // clears the status, a cached login alone keeps it hidden.
        if (UserInfoCache.getInstance().isLoggedIn() && LoginStatusHolder.isLoggedIn()) {
            ImgoBuoyManager.getInstance().show(activity, true);
        } else {
            ImgoBuoyManager.getInstance().hide();
        }
        ImgoAnalysisManager.getInstance().lifeCycleOnResume(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (outState != null) {
            outState.putBoolean("LoginStatusMemoryCache", LoginStatusHolder.isLoggedIn());
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        ImgoAnalysisManager.getInstance().lifeCycleOnStop(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void openInternalWebView(Context context, String url) {
        ImgoWebActivity.openWeb(context, url);
    }

    @Override
    public void openInternalWebView(Context context, String url, boolean useTitle) {
        ImgoFullscreenWebActivity.openWeb(context, url, useTitle, -1);
    }

    @Override
    @MainThread
    public void pay(final Activity activity, IPaymentInfo paymentInfo, PayResultListener listener) {
        // When no user is logged in, the call returns before the listener is stored, so the
        // listener is never notified.
        if (!UserInfoCache.getInstance().isLoggedIn()) {
            Log.e(LOG_TAG, "未登录状态下不可支付");
            return;
        }
        // The listener is stored before validation; invalid info only shows a toast, and this
        // method does not call the listener.
        SdkEventProxy.getInstance().setPayResultListener(listener);
        final ImgoPaymentInfo info = (ImgoPaymentInfo) paymentInfo;
        if (info != null && info.isValid()) {
            ImgoPayActivity.pay(activity, info);
        } else {
            ToastUtil.showToastShort("支付参数错误");
        }
    }

    @Override
    @MainThread
    public void registerSDKLogoutMonitor(SDKLogoutMonitor monitor) {
        SdkEventProxy.getInstance().setSDKLogoutMonitor(monitor);
    }

    @Override
    public void submitExtraData(Activity activity, IExtraDataInfo info) {
        // Any info that is not an ExtraDataInfo is ignored.
        if (info instanceof ExtraDataInfo) {
            ExtraDataInfo extraInfo = (ExtraDataInfo) info;
            int roleAction = extraInfo.getDataType();
            UserInfoCache userInfoCache = UserInfoCache.getInstance();
            // A logged-out user's role data is still reported, with empty strings in place of uuid
            // and union id.
            if (userInfoCache.isLoggedIn()) {
                ImgoAnalysisManager.getInstance().roleBehavior(roleAction, userInfoCache.getUuid(),
                        userInfoCache.getUnionId(),
                        extraInfo.getServerId(), extraInfo.getServerName(),
                        extraInfo.getRoleId(), extraInfo.getRoleName(),
                        extraInfo.getRoleLevel());
            } else {
                ImgoAnalysisManager.getInstance().roleBehavior(roleAction, "", "",
                        extraInfo.getServerId(), extraInfo.getServerName(),
                        extraInfo.getRoleId(), extraInfo.getRoleName(),
                        extraInfo.getRoleLevel());
            }
            if (roleAction == 2 && userInfoCache.isLoggedIn()) {
            }
        }
    }

    @Override
    public String version() {
        return VersionInfo.getVersionName();
    }

    public static void onApplicationAttachBaseContext(Application application, Context baseContext) {
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    }

    /**
     * Attaches the application in every process. Only the main process installs the crash handler,
     * clears the stored login status and starts the action reporters.
     */
    public static void onApplicationCreate(Application application) {
        // 环境初始化
        ImgoGameApplicationWrapper.attach(application);
        String curProcessName = AppBaseInfoUtil.getCurProcessName(application);
        String mainProcessName = application.getApplicationInfo().processName;

        Log.d(LOG_TAG, "onApplicationCreate : " + curProcessName + "; MAIN : " + mainProcessName);
        if (TextUtils.equals(curProcessName, mainProcessName)) {
            ImgoGameApplicationWrapper.installCrashHandler();
            LoginStatusHolder.clearLoginStatus();
            BaiduActionReporter.init(application);
            GdtActionReporter.init(application);
        } else if (TextUtils.equals(curProcessName, mainProcessName + ":pay") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(curProcessName);
        }
    }

    public static void onApplicationLowMemory(Application application) {
    }

    public static void onApplicationTerminate(Application application) {
    }

    @Deprecated
    public static void onApplicationTrimMemory(Application application) {
    }

    public static void onApplicationTrimMemory(Application application, int level) {
    }

    private ImgoGameSDK() {
        // This main-looper handler is handed to AppInitializer in initialize.
        mainHandler = new Handler(Looper.getMainLooper());
        initState = new AtomicInteger(-1);
        activityCreated = new AtomicBoolean(false);
    }

    /**
     * The JVM runs class initialization of this holder only once, on the first getInstance call,
     * so INSTANCE is created lazily.
     */
    private static class SingletonHolder {
        private static final ImgoGameSDK INSTANCE = new ImgoGameSDK();
    }

    public static IGameSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static {
        // loggedIn is static because setupNetworkReporting is static, so it is created in the
        // class's static initializer instead of the constructor.
        loggedIn = new AtomicBoolean(false);
    }
}
