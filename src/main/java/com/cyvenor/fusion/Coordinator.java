/*
 * Routes a game's SDK calls and activity and application lifecycle events either to a platform
 * bridge or to user and pay plugin managers, chosen by platformEnabled, which each activity start
 * refreshes. Initialization is a small state machine: initialize moves initState from -1 to 0 and
 * posts initInternal, onLogin and onAuthResult record the two flow outcomes, and startInit moves 0
 * to 1, classifies both results and answers the listener once per attempt. Certification and
 * anti-addiction results come back through callbacks that look up a waiting listener or task chain
 * by an integer request id drawn from one shared counter. Activity work is posted to a main-looper
 * Handler, and the stored current activity and logged-in user info are shared state that these
 * calls read and replace.
 */
package com.cyvenor.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.soloader.nativeloader.NativeLoader;
import com.cyvenor.fusion.activity.ActivityLifecycleDispatcher;
import com.cyvenor.fusion.behavior.chain.Callback2;
import com.cyvenor.fusion.behavior.chain.CertificationStep;
import com.cyvenor.fusion.behavior.chain.Listener;
import com.cyvenor.fusion.behavior.chain.RequestStep;
import com.cyvenor.fusion.behavior.chain.RunningTimeStep;
import com.cyvenor.fusion.behavior.chain.SessionState;
import com.cyvenor.fusion.behavior.chain.TaskChain;
import com.cyvenor.fusion.behavior.chain.TimeTracker;
import com.cyvenor.fusion.certification.CertificateListener;
import com.cyvenor.fusion.certification.Certification;
import com.cyvenor.fusion.certification.QueryCertification;
import com.cyvenor.fusion.certification.QueryCertificationListener;
import com.cyvenor.fusion.common.CurrentServerTimestamp;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.TypeConverter;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.init.DelegatingInitializer;
import com.cyvenor.fusion.init.InitManager;
import com.cyvenor.fusion.init.SdkInitializer;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.plugin.FusionPluginPay;
import com.cyvenor.fusion.plugin.FusionPluginUser;
import com.cyvenor.fusion.plugin.IPluginPay;
import com.cyvenor.fusion.plugin.IPluginUser;
import com.cyvenor.fusion.plugin.PayPluginManager;
import com.cyvenor.fusion.plugin.UserPluginManager;
import com.cyvenor.fusion.proxy.ActivityLifecycleProxy;
import com.cyvenor.fusion.proxy.ApplicationLifecycleProxy;
import com.cyvenor.fusion.proxy.PlatformProxy;
import com.cyvenor.fusion.report.FusionLogReporter;
import com.cyvenor.fusion.utils.MainThreadChecker;
import com.cyvenor.fusion.utils.PreferenceUtils;
import com.cyvenor.fusion.utils.PromptUtils;
import com.cyvenor.fusion.utils.ToastUtils2;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only one instance exists per process, built through InstanceHolder by the private constructor.
 * Public entry points and native callbacks both reach it through getInstance.
 */
public class Coordinator {

    private static final String LOG_TAG = Coordinator.class.getSimpleName();

    private Application application;
    private Activity activity;
    /**
     * True when platformBridge.isLogin returned true at the last activity start. While set, login,
     * pay, exit, logout, extra data and certification requests go to platformBridge instead of the
     * plugin managers, and initPlugins skips plugin setup.
     */
    private AtomicBoolean platformEnabled = new AtomicBoolean(false);
    /**
     * Set to true whenever setCurrentActivity stores a different non-null activity.
     */
    private AtomicBoolean activityChanged = new AtomicBoolean(false);
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Initialization state: -1 idle or reset after a failure, 0 while an attempt started by
     * initialize runs, 1 once startInit has taken the result. Every move from -1 to 0 and from 0
     * to 1 is a compare-and-set, so two concurrent callers cannot both start or both finish one
     * attempt.
     */
    private AtomicInteger initState = new AtomicInteger(-1);
    /**
     * Outcome of the last finished attempt: -1 none yet, 0 success, 1 failure. It is written
     * inside the task that startInit posts, so for a short time initState can already be 1 while
     * this is still -1.
     */
    private AtomicInteger initResult = new AtomicInteger(-1);
    private SdkInitializer authFlow;
    private DelegatingInitializer exitFlow;
    private MetaDataConfig configuration;
    private ApplicationLifecycleProxy applicationBridge;
    private ActivityLifecycleProxy activityBridge;
    private PlatformProxy platformBridge;
    private LoginInfo userInfo;
    private IMangoListener listener;
    private String userToken;
    private String serverToken;
    private MangoParameters mangoParameters = new MangoParameters();

    /**
     * Anti-addiction task chains keyed by request id, filled by startAntiAddictionCheck.
     * handleResultOfCertificate only looks here when no certify listener waits under the id.
     */
    private ConcurrentHashMap<Integer, TaskChain> payments = new ConcurrentHashMap<>();
    /**
     * Pending certify callbacks keyed by request id; an entry leaves the map when
     * handleResultOfCertificate receives its result.
     */
    private ConcurrentHashMap<Integer, CertificateListener> certificateListeners = new ConcurrentHashMap<>();
    /**
     * Pending queryCertification callbacks keyed by request id; onQueryCertificationResult removes
     * the entry before calling it.
     */
    private ConcurrentHashMap<Integer, QueryCertificationListener> queryListeners = new ConcurrentHashMap<>();

    /**
     * One counter feeds every id from nextRequestId, so certify, query and task-chain ids stay
     * distinct from each other until the counter wraps.
     */
    private static AtomicInteger requestCounter;

    static {
        // Runs once on first use of the class, before the singleton is built and before any native
        // method declared here can be called; the counter is set up after the library load.
        NativeLoader.loadLibrary("mangofun");
        requestCounter = new AtomicInteger(0);
    }

    @KeepIt
    private Coordinator() {
        // Builds each collaborator once. The tokens start as empty strings, so getUserToken and
        // getServerToken return "" rather than null until their setters run.
        CurrentServerTimestamp.getInstance().calcCurrentServerTimestamp();
        configuration = new MetaDataConfig();
        applicationBridge = new ApplicationLifecycleProxy();
        activityBridge = new ActivityLifecycleProxy();
        platformBridge = new PlatformProxy();
        authFlow = new SdkInitializer();
        exitFlow = new DelegatingInitializer();
        userInfo = new LoginInfo();
        userToken = "";
        serverToken = "";
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the singleton is created
     * lazily and exactly once without explicit locking.
     */
    private static class InstanceHolder {
        private static final Coordinator instance = new Coordinator();
    }

    @KeepIt
    static Coordinator getInstance() {
        return InstanceHolder.instance;
    }

    @KeepIt
    public static int versionCode() {
        return VersionInfo.getVersionCode();
    }

    @KeepIt
    public static String versionName() {
        return VersionInfo.getVersionName();
    }

    /**
     * Only the branch for isInMainProcess false loads the metadata config, registers the
     * configured application listeners and sets the API base url. An empty url logs, kills the
     * current process and returns before attachBaseContext. In every other case the application
     * bridge then receives attachBaseContext.
     */
    public void init(Application application, Context context, boolean isInMainProcess) {
        this.application = application;
        if (!isInMainProcess) {
            configuration.loadConfig(application, context);
            HashMap<String, Boolean> hashMap = configuration.getApplicationListeners();
            applicationBridge.loadListeners(application, hashMap);
            String url = configuration.getUrl();
            if (TextUtils.isEmpty(url)) {
                Log.e(LOG_TAG, "# >>> [F] 请检查配置文件");
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            }
            FusionApi.setBaseUrl(url);
        }
        applicationBridge.attachBaseContext(application, context, isInMainProcess);
    }

    public void initApplication(Application application, boolean isInMainProcess) {
        this.application = application;
        applicationBridge.onCreate(application, isInMainProcess);
    }

    /**
     * Forwards only to the bridge's onTrimMemory, passing requestCode through; isInMainProcess is
     * not read.
     */
    public void initApplicationModule(Application application, int requestCode, boolean isInMainProcess) {
        applicationBridge.onTrimMemory(application, requestCode);
    }

    /**
     * Forwards only to the bridge's onAppTerminate; isInMainProcess is not read.
     */
    public void attachApplication(Application application, boolean isInMainProcess) {
        applicationBridge.onAppTerminate(application);
    }

    /**
     * userInfo is replaced first, so later certification, payment and logout calls see this login.
     * Branching on loginType: 3 shows the deny prompt, 1 runs the anti-addiction chain, which
     * reports 200001 on success, and any other value answers at once with 200003 and the info's
     * message.
     */
    public void onUserAuthorized(LoginInfo loginInfo) {
        userInfo = loginInfo;
        int loginType = loginInfo.getLoginType();
        if (loginType == 3) {
            Log.i(LOG_TAG, "# >>> [F] authorized deny");
            showDenyDialog(loginInfo);
        } else if (loginType == 1) {
            startAntiAddictionCheck(loginInfo);
        } else {
            handleLoginToken(200003, new MangoToken(loginInfo.getMsg()));
        }
    }

    @KeepIt
    public void onConfigurationChanged(Application app, Configuration configuration, boolean killAll) {
        applicationBridge.onConfigurationChanged(app, configuration);
    }

    /**
     * Pending network requests are cancelled only when killAll is false; the application bridge is
     * told in both cases.
     */
    @KeepIt
    public void onTerminate(Application application, boolean killAll) {
        if (!killAll) {
            FusionApi.cancelAllRequests();
        }
        applicationBridge.onTerminate(application);
    }

    /**
     * Uses the stored current activity, which may be null if none was ever set.
     */
    void killProcess() {
        ProcessHelper.killAppProcesses(activity);
    }

    @KeepIt
    public String getAppId() {
        return configuration.getAppId();
    }

    @KeepIt
    public String getChannelId() {
        return configuration.getChannelId();
    }

    @KeepIt
    public String getAppKey() {
        return configuration.getAppKey();
    }

    @KeepIt
    public Application getApplication() {
        return application;
    }

    @KeepIt
    Context getContext() {
        // Locks on Coordinator.class like setCurrentActivity, so any thread sees the latest stored
        // activity; returns null until login or initialize stored one.
        synchronized (Coordinator.class) {
            return activity;
        }
    }

    @KeepIt
    public void onLogoutResponse(int code, String msg) {
        // The user id must be read before userInfo is replaced with an empty LoginInfo below; with
        // the order swapped the logout report would carry an empty id.
        Map<String, String> userIdMap = new HashMap<String, String>();
        fillUserId(userIdMap);
        String userId = userIdMap.get("4d794d22aa2eae108c045d9fbcb1de0e");
        userInfo = new LoginInfo();
        // Time tracking is disabled, stopped and its interval pushed to Long.MAX_VALUE before the
        // logout is reported and forwarded.
        TimeTracker.getInstance().setEnabled(false);
        TimeTracker.getInstance().stop();
        TimeTracker.getInstance().setInterval(Long.MAX_VALUE);
        FusionLogReporter.getInstance().reportLogout(userId);
        if (listener != null) {
            listener.onLogoutResponse(code, msg);
        }
    }

    private void showDenyDialog(final LoginInfo loginInfo) {
        // Runs on the main thread against whatever activity is current when the task runs, not
        // when it was posted. Choosing the first option finishes the prompt's activity if it is
        // still open, then kills the app processes.
        post(new Runnable() {
            @Override
            public void run() {
                PromptUtils.PromptCallbackAdapter callback = new PromptUtils.PromptCallbackAdapter() {
                    @Override
                    public void onFirstChoice(Activity activity) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        ProcessHelper.killAppProcesses();
                    }
                };
                PromptUtils.show(activity, loginInfo.getLoginKey(),
                    loginInfo.getLoginSdkId(), loginInfo.getLoginToken(), callback);
            }
        });
    }

    /**
     * The user id is captured on the calling thread, so a logout before the posted task runs does
     * not change the id sent, and an empty id is passed when nobody is logged in. A null or
     * finishing activity makes the call a silent no-op.
     */
    void pay(final Activity activity, final PaymentParameters parameters) {
        Map<String, String> map = new HashMap<String, String>();
        fillUserId(map);
        final String userId = map.get("4d794d22aa2eae108c045d9fbcb1de0e");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                if (platformEnabled.get()) {
                    platformBridge.pay(activity, userId, parameters);
                } else {
                    getPayPlugin().pay(activity, userId, parameters);
                }
            }
        });
    }

    /**
     * Both arguments are checked on the calling thread; a null one only logs and returns, so the
     * listener is never called in that case.
     */
    void exit(final Activity activity, final IMangoExitListener listener) {
        if (activity == null) {
            Log.e(LOG_TAG, "# >>> [F] arguments invalid, Activity can not be null");
            return;
        }
        if (listener == null) {
            Log.e(LOG_TAG, "# >>> [F] arguments invalid, IMangoExitListener can not be null");
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                // Status -1 uses platform or plugin exit only when the plugin supports "exit" and
                // otherwise tells the listener directly; 1 always uses platform or plugin exit; 0
                // always tells the listener directly. Any other status does nothing.
                int status = configuration.getStatus();
                switch (status) {
                    case -1: {
                        if (getUserPlugin().isMethodSupported("exit")) {
                            if (platformEnabled.get()) {
                                // The platform bridge receives the listener, while the plugin exit
                                // call does not.
                                platformBridge.exit(activity, listener);
                            } else {
                                getUserPlugin().exit(activity);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGameExit();
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (platformEnabled.get()) {
                            platformBridge.exit(activity, listener);
                        } else {
                            getUserPlugin().exit(activity);
                        }
                        break;
                    }
                    case 0: {
                        if (listener != null) {
                            listener.onGameExit();
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * The activity is stored as current before posting, so getActivity sees it even if the posted
     * task later returns early on a finishing activity.
     */
    void login(final Activity activity) {
        setCurrentActivity(activity);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                if (platformEnabled.get()) {
                    platformBridge.login(activity);
                } else {
                    getUserPlugin().login(activity);
                }
            }
        });
    }

    void reportExtraData(final Activity activity, final ExtraDataParameters extra) {
        // extra must be non-null, as its data type is read for logging before anything else.
        Log.i(LOG_TAG, "# >>> [F] extra: " + extra.getDataType());
        Map<String, String> map = new HashMap<String, String>();
        fillUserId(map);
        final String userId = map.get("4d794d22aa2eae108c045d9fbcb1de0e");
        // The role report happens at once on the calling thread and is sent even when the activity
        // is gone; only the forward below is skipped then.
        FusionLogReporter.getInstance().reportRole(userId, extra);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                if (platformEnabled.get()) {
                    platformBridge.reportExtraData(activity, userId, extra);
                } else {
                    getUserPlugin().submitExtraData(activity, userId, extra);
                }
            }
        });
    }

    void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    void setReady(boolean ready) {
        authFlow.setReady(ready);
    }

    void startInit() {
        // Proceeds when auth is ready and both flows have started, or auth is ready and the other
        // flow failed. The compare-and-set from 0 to 1 lets only one caller per attempt post the
        // result, and it fails if initialize never moved the state to 0.
        if (canStartInit() || canInitialize()) {
            if (initState.compareAndSet(0, 1)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        InitManager.Outcome outcome = InitManager.classify(
                            authFlow.getResult(), exitFlow.getResult());
                        // Both flows are reset after their results are read, so a retry starts
                        // from fresh flow state.
                        authFlow.reset();
                        exitFlow.reset();
                        initResult.set(outcome.isSuccess() ? 0 : 1);
                        int code = outcome.isSuccess() ? 100001 : 100002;
                        // The stored flag tells whether a launch was seen before. Example: on the
                        // first launch getFlag returns false, true is stored and the launch is
                        // reported as a new device; later launches read true and report false.
                        // With no application stored the flag stays false and each launch counts
                        // as new.
                        boolean oldNewDevice = false;
                        if (application != null) {
                            oldNewDevice = PreferenceUtils.getFlag(application.getApplicationContext(),
                                "mango_fusion_activated");
                            if (!oldNewDevice) {
                                PreferenceUtils.putFlag(application.getApplicationContext(),
                                    "mango_fusion_activated", true);
                            }
                        }
                        FusionLogReporter.getInstance().reportLaunch(!oldNewDevice, code == 100001, outcome.getMessage());
                        onInitResponse(code, "");
                    }
                });
            }
        }
    }

    private boolean canStartInit() {
        // Needs all three: auth ready, auth started and the other flow started.
        return authFlow.isReady() && authFlow.isStarted() && exitFlow.isStarted();
    }

    private boolean canInitialize() {
        // Lets a failed flow finish the attempt without waiting for it to have started.
        return authFlow.isReady() && exitFlow.isFailed();
    }

    boolean isInitSucceeded() {
        return initResult.get() == 0;
    }

    public boolean isInitFailed() {
        return initResult.get() == 1;
    }

    void initialize(final Activity activity, final IMangoListener listener) {
        // State 0 only warns, leaving the running attempt's listener in charge. State 1 with
        // success replays 100001 to this listener after 100 ms without initializing again. State 1
        // with failure is reset to -1 so the compare-and-set below starts a new attempt. State 1
        // while initResult is still -1 falls through, but that compare-and-set fails and the call
        // is dropped.
        int state = initState.get();
        if (state == 0) {
            Log.w(LOG_TAG, "# >>> [F] initialize is in progress, please do not call again");
        } else if (state == 1 && isInitSucceeded()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInitResponse(100001, "");
                    }
                }
            }, 100L);
        } else {
            // a failed initialization may be started again
            if (state == 1 && isInitFailed()) {
                initState.set(-1);
            }
            if (initState.compareAndSet(-1, 0)) {
                if (listener == null) {
                    // Putting the state back to -1 lets a later call with a listener start an
                    // attempt.
                    initState.set(-1);
                    Log.e(LOG_TAG, "# >>> [F] listener must be not null.");
                } else {
                    setCurrentActivity(activity);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            initInternal(activity, listener);
                        }
                    });
                }
            }
        }
    }

    /**
     * Must run on the main thread, which is why initialize posts it. The listener is stored before
     * the activity check so init responses have somewhere to go. The throw happens when no
     * activity was ever stored, for example initialize got null with none set earlier, because
     * setCurrentActivity ignores null.
     */
    private void initInternal(Activity activity, IMangoListener listener) {
        MainThreadChecker.check();
        this.listener = listener;
        if (getActivity() == null) {
            throw new NullPointerException("mActivity is null.");
        }
        exitFlow.initialize(activity);
        authFlow.initialize(activity, configuration, mainHandler);
    }

    @KeepIt
    private void onInitResponse(int responseCode, String msg) {
        // Only a successful init is reported. Without a listener a toast is shown instead of
        // throwing.
        if (responseCode == 100001) {
            FusionLogReporter.getInstance().reportInit(configuration);
        }
        if (listener != null) {
            Log.i(LOG_TAG, "# >>> [F] initialize response: " + msg + ", code: " + responseCode);
            listener.onInitResponse(responseCode, msg);
        } else {
            Log.e(LOG_TAG, "# >>> [F] listener is null!");
            showMessage("uninitialized or failed to initialize", 1);
        }
    }

    /**
     * Rechecks on each activity start whether the platform bridge has a login, which picks the
     * route for every later call.
     */
    public static void onActivityStarted(Activity activity) {
        Coordinator.getInstance().updatePlatformFlag(activity);
    }

    /**
     * Plugin setup runs on every resume, not once.
     */
    public static void onActivityResumed(Activity activity) {
        Coordinator.getInstance().initPlugins(activity);
    }

    private static int nextRequestId() {
        // A compare-and-set loop gives each concurrent caller a distinct id. Ids start at 1 and
        // wrap to 1, never to 0 or a negative: current 2147483647 gives next 1, current 5 gives 6.
        for (;;) {
            int current = requestCounter.get();
            int next = current == Integer.MAX_VALUE ? 1 : current + 1;
            if (requestCounter.compareAndSet(current, next)) {
                return next;
            }
        }
    }

    /**
     * Registers the chain under a fresh request id before adding steps. Certificate results that
     * carry this id and have no waiting listener are then routed to the chain in
     * handleResultOfCertificate. Steps are added in this order: request, certification, running
     * time; then the chain runs on the session state.
     */
    private void startAntiAddictionCheck(final LoginInfo info) {
        SessionState sessionState = new SessionState(info);
        final int reqNumber = nextRequestId();
        // On success the login is reported as 200001 with a token built from the same info. On
        // error the chain is dropped from payments, and only a failure at step 2 answers the login
        // with 200003.
        TaskChain taskChain = new TaskChain(reqNumber, getActivity(), 2, anotherCallback, new Callback2() {
            @Override
            public void onSuccess(int resultCode) {
                handleLoginToken(200001, new MangoToken(info));
            }

            @Override
            public void onError(int failedStep, Exception e) {
                payments.remove(reqNumber);
                if (failedStep == 2) {
                    Coordinator.getInstance().handleLoginToken(200003, new MangoToken("anti addiction exception"));
                }
            }
        });
        payments.put(reqNumber, taskChain);
        taskChain.addStep(new RequestStep());
        taskChain.addStep(new CertificationStep());
        taskChain.addStep(new RunningTimeStep());
        taskChain.run(sessionState);
    }

    private void handleLoginToken(int code, MangoToken token) {
        // The login report carries the message only on failure, and it is sent before the listener
        // is answered. With no listener a toast is shown instead.
        if (token.isSuccess()) {
            FusionLogReporter.getInstance().reportLogin(token.getUserId(), true, null);
        } else {
            FusionLogReporter.getInstance().reportLogin(token.getUserId(), false, token.getMsg());
        }
        if (listener != null) {
            listener.onLoginResponse(code, token);
        } else {
            Log.e(LOG_TAG, "# >>> [F] listener is null!");
            showMessage("uninitialized or failed to initialize", 1);
        }
    }

    void onLoginCallback(int resultCode, String reason, String userId) {
        // 200001 starts server authorization for the user id instead of answering the listener
        // now; any other code is passed on at once as a token built from reason.
        if (resultCode == 200001) {
            AuthRequester.authorize(configuration, userId);
        } else {
            handleLoginToken(resultCode, new MangoToken(reason));
        }
    }

    private void handlePayResponse(int code, String msg) {
        // Without a listener the pay result is lost and only a toast is shown.
        if (listener != null) {
            listener.onPayResponse(code, msg);
        } else {
            Log.e(LOG_TAG, "# >>> [F] listener is null!");
            showMessage("uninitialized or failed to initialize", 1);
        }
    }

    void certify(final Activity activity, final CertificateListener listener) {
        if (activity == null) {
            Log.e(LOG_TAG, "# >>> [F] arguments invalid, Activity can not be null");
            return;
        }
        if (listener == null) {
            Log.e(LOG_TAG, "# >>> [F] arguments invalid, ICertificateListener can not be null");
            return;
        }
        // The first two answers are synchronous on the caller's thread: 300004 when there is no
        // SDK login, 300002 from the cached verification and age. Otherwise the listener waits
        // under a new request id until handleResultOfCertificate matches it.
        if (!userInfo.isSdkLogin()) {
            listener.onCertificateFinish(300004, new Certification());
            return;
        }
        String userId = userInfo.getUkey();
        if (userInfo.isVerified()) {
            listener.onCertificateFinish(300002, new Certification(true, userInfo.getAge()));
        } else {
            int requestId = nextRequestId();
            certificateListeners.put(requestId, listener);
            if (platformEnabled.get()) {
                platformBridge.reportEvent(activity, userId, requestId);
            } else {
                getUserPlugin().openCertificate(activity, userId, requestId);
            }
        }
    }

    void queryCertification(final Activity activity, final QueryCertificationListener listener) {
        if (activity == null) {
            Log.e(LOG_TAG, "# >>> [F] arguments invalid, Activity can not be null");
            return;
        }
        if (listener == null) {
            Log.e(LOG_TAG, "# >>> [F] arguments invalid, IQueryCertificationListener can not be null");
            return;
        }
        // Same three-way rule as certify, with 400003 for no login, 400002 from the cached state,
        // and otherwise a listener waiting under a new request id.
        if (!userInfo.isSdkLogin()) {
            listener.onQueryCertificationFinish(400003, new QueryCertification());
            return;
        }
        String userId = userInfo.getUkey();
        if (userInfo.isVerified()) {
            listener.onQueryCertificationFinish(400002, new QueryCertification(true, userInfo.getAge()));
        } else {
            int requestId = nextRequestId();
            queryListeners.put(requestId, listener);
            if (platformEnabled.get()) {
                platformBridge.recordEvent(activity, userId, requestId);
            } else {
                getUserPlugin().queryCertification(activity, userId, requestId);
            }
        }
    }

    void handleResultOfCertificate(int resultCode, String msg, int requestId, HashMapParcelable hashMapParcelable) {
        // A waiting certify listener takes precedence over a task chain with the same id. Status 0
        // means verified; the default passed for status is -1, so a value that yields no number
        // counts as not verified, and gap defaults to 0. Example: status 0 and gap 18 give
        // Certification(true, 18). userInfo changes only for 300002 and only when the returned id
        // is the current user's.
        CertificateListener certificateListener = certificateListeners.get(requestId);
        if (certificateListener != null) {
            certificateListeners.remove(requestId);
            String userId = hashMapParcelable.get("4d794d22aa2eae108c045d9fbcb1de0e");
            int status = TypeConverter.toInteger(hashMapParcelable.get("5731e529e05d65c3d92511e63b2f49cb"), -1);
            int gap = TypeConverter.toInteger(hashMapParcelable.get("25110edfd814c6b303b7173a3c756ad7"), 0);
            if (resultCode == 300002 && !TextUtils.isEmpty(userId) && userId.equals(userInfo.getUkey())) {
                userInfo.setVerifiedAndAge(status == 0, gap);
            }
            certificateListener.onCertificateFinish(resultCode, new Certification(status == 0, gap));
        } else {
            // the request may belong to an anti-addiction task chain
            TaskChain taskChain = payments.get(requestId);
            if (taskChain != null) {
                taskChain.onResult(resultCode, msg, hashMapParcelable);
            } else {
                certificateListeners.remove(requestId);
                payments.remove(requestId);
            }
        }
    }

    void onQueryCertificationResult(int resultCode, String msg, int requestId, HashMapParcelable hashMapParcelable) {
        // The listener is removed before it is called, so a second result for the same id is
        // ignored. Parsing follows the same rules as certificate results, with 400002 as the code
        // that may update userInfo.
        QueryCertificationListener listener = queryListeners.get(requestId);
        queryListeners.remove(requestId);
        if (listener != null) {
            String userId = hashMapParcelable.get("4d794d22aa2eae108c045d9fbcb1de0e");
            int status = TypeConverter.toInteger(hashMapParcelable.get("5731e529e05d65c3d92511e63b2f49cb"), -1);
            int gap = TypeConverter.toInteger(hashMapParcelable.get("25110edfd814c6b303b7173a3c756ad7"), 0);
            if (resultCode == 400002 && !TextUtils.isEmpty(userId) && userId.equals(userInfo.getUkey())) {
                userInfo.setVerifiedAndAge(status == 0, gap);
            }
            listener.onQueryCertificationFinish(resultCode, new QueryCertification(status == 0, gap));
        }
    }

    /**
     * Records failure on both flows; the listener hears nothing until startInit classifies the
     * results.
     */
    void onAuthResult(int code, String msg) {
        exitFlow.fail(code, msg);
        authFlow.setInitResult(false);
    }

    /**
     * In plugin mode the call is skipped entirely when the plugin does not support "logout".
     */
    void logout(final Activity activity) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                if (platformEnabled.get()) {
                    platformBridge.logout(activity);
                } else {
                    if (getUserPlugin().isMethodSupported("logout")) {
                        getUserPlugin().logout(activity);
                    }
                }
            }
        });
    }

    void dispatchOnPaymentResult(int code, PaymentParameters parameters, HashMapParcelable hashMapParcelable) {
        // Reports the order with 600001 counted as success. Only 600003 also answers the listener,
        // as a 700003 pay response; every other code is reported only.
        boolean paySuccess = (code == 600001);
        String userId = hashMapParcelable.get("4d794d22aa2eae108c045d9fbcb1de0e");
        String orderNumber = hashMapParcelable.get("202a44b67fc5f29b716240e7768c061b");
        String msg = hashMapParcelable.get("2082edd82242df3734b50bd782937904");
        FusionLogReporter.getInstance().reportOrder(userId, orderNumber, parameters, paySuccess, msg);
        if (code == 600003) {
            handlePayResponse(700003, msg);
        }
    }

    @KeepIt
    void onPaymentComplete(int code, PaymentParameters parameters, HashMapParcelable hashMapParcelable) {
        String userId = hashMapParcelable.get("4d794d22aa2eae108c045d9fbcb1de0e");
        String orderNumber = hashMapParcelable.get("202a44b67fc5f29b716240e7768c061b");
        String msg = hashMapParcelable.get("2082edd82242df3734b50bd782937904");
        // Every code is reported, with success meaning 700001. 700001 and 700002 pass through
        // unchanged, 700005 gets no answer, and any other code is answered as 700003; for example
        // 700004 reaches the listener as 700003.
        FusionLogReporter.getInstance().reportPayment(userId, orderNumber, parameters, code == 700001, msg);
        switch (code) {
            case 700001:
                handlePayResponse(700001, msg);
                break;
            case 700002:
                handlePayResponse(700002, msg);
                break;
            case 700005:
                // no response is sent for this code
                break;
            default:
                handlePayResponse(700003, msg);
                break;
        }
    }

    void onExit(boolean killProcess) {
        // killProcess true also cancels pending requests and answers 800001; false answers 800002.
        // Listener exceptions are caught and printed so they cannot break the exit path. With no
        // listener, the app processes are killed here only when killProcess is true.
        if (killProcess) {
            FusionApi.cancelAllRequests();
        }
        if (listener != null) {
            if (killProcess) {
                try {
                    listener.onExitResponse(800001, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    listener.onExitResponse(800002, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (killProcess) {
                ProcessHelper.killAppProcesses();
            }
        }
    }

    /**
     * Each dispatch method forwards to the activity bridge only when ActivityLifecycleDispatcher
     * does not already track the activity for the given flag. Each flag is a distinct power of
     * two; 2147483648 and 8589934592 exceed Integer.MAX_VALUE, which is why the flags are long
     * literals.
     */
    void dispatchOnRestart(Activity activity) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 32768L)) {
            activityBridge.onActivityCreate(activity);
        }
    }

    void dispatchOnStart(Activity activity) {
        // TimeTracker is told before the tracked check, so time tracking runs even when the bridge
        // forward is skipped; the same holds in the pause, stop and destroy dispatchers.
        TimeTracker.getInstance().onActivityResumed(activity);
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 128L)) {
            activityBridge.onActivityStart(activity);
        }
    }

    void dispatchOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 33554432L)) {
            activityBridge.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void dispatchOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 8589934592L)) {
            activityBridge.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    void dispatchOnPause(Activity activity) {
        TimeTracker.getInstance().onActivityFinishing(activity);
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 2048L)) {
            activityBridge.onActivityResume(activity);
        }
    }

    void dispatchOnResume(Activity activity) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 8192L)) {
            activityBridge.onActivityPause(activity);
        }
    }

    void dispatchOnNewIntent(Activity activity, Intent intent) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 131072L)) {
            activityBridge.onNewIntent(activity, intent);
        }
    }

    void dispatchOnStop(Activity activity) {
        TimeTracker.getInstance().onActivityStopped(activity);
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 512L)) {
            activityBridge.onActivityStop(activity);
        }
    }

    void dispatchOnSaveInstanceState(Activity activity, Bundle outState) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 134217728L)) {
            activityBridge.onActivityRestoreState(activity, outState);
        }
    }

    void dispatchOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 536870912L)) {
            activityBridge.onActivitySaveState(activity, savedInstanceState);
        }
    }

    void dispatchOnWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 8388608L)) {
            activityBridge.onMultiWindowChanged(activity, hasFocus);
        }
    }

    void dispatchOnDestroy(Activity activity) {
        TimeTracker.getInstance().onActivityDestroyed(activity);
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 32L)) {
            activityBridge.onActivityDestroyed(activity);
        }
    }

    void dispatchOnCreate(Activity activity, Bundle savedInstanceState) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 8L)) {
            activityBridge.onSaveState(activity, savedInstanceState);
        }
    }

    void dispatchOnBackPressed(Activity activity) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 2097152L)) {
            activityBridge.onActivityFinish(activity);
        }
    }

    /**
     * Same as onAuthResult except that the failed flow also receives the delegate.
     */
    @Deprecated
    void initWithDelegate(int errorCode, String errorMsg, InitializeDelegate delegate) {
        exitFlow.failWithDelegate(errorCode, errorMsg, delegate);
        authFlow.setInitResult(false);
    }

    void dispatchOnConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 2147483648L)) {
            activityBridge.onActivityConfigurationChanged(activity, newConfig);
        }
    }

    void dispatchAttachBaseContext(Activity activity, Context newBase) {
        if (!ActivityLifecycleDispatcher.get().isTracked(activity, 2L)) {
            activityBridge.onAttachContext(activity, newBase);
        }
    }

    /**
     * A zero delay still enqueues, so the runnable never runs inline.
     */
    @KeepIt
    public void post(Runnable r) {
        postDelayed(r, 0L);
    }

    @KeepIt
    void runOnMainThread(Runnable action) {
        // Handler.post always enqueues, so even a caller already on the main thread gets the
        // action after the current work finishes. The runOnUiThread fallback is taken only when
        // the handler is null, and then nothing runs if no activity is stored.
        if (mainHandler != null) {
            mainHandler.post(action);
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(action);
            }
        }
    }

    @KeepIt
    void postDelayed(Runnable r, long delayMillis) {
        // Without a handler the runnable is dropped after logging.
        if (mainHandler != null) {
            mainHandler.postDelayed(r, delayMillis);
        } else {
            Log.e(LOG_TAG, "# >>> [F] handler is null");
        }
    }

    /**
     * The connector goes to the activity bridge that every dispatch method forwards to.
     */
    @KeepIt
    public void setActivityBridgeConnector(IActivityBridgeConnector connector) {
        activityBridge.setConnector(connector);
    }

    @KeepIt
    public void setApplicationBridgeConnector(IApplicationBridgeConnector connector) {
        applicationBridge.setConnector(connector);
    }

    @KeepIt
    public void setPlatformBridgeConnector(IPlatformBridgeConnector connector) {
        platformBridge.setConnector(connector);
    }

    MangoParameters getParameters() {
        return mangoParameters;
    }

    /**
     * Reads mango_fusion.properties text (key=value lines) into the parameters.
     */
    void parseMangoParameters(String extras) {
        // extras must be non-null for StringReader. Parsing follows java.util.Properties: a later
        // duplicate key wins and lines starting with # or ! are skipped. Each resulting key is
        // then put into mangoParameters.
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(extras));
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String key : properties.stringPropertyNames()) {
            mangoParameters.put(key, properties.getProperty(key));
        }
    }

    boolean containsMangoParameter(String key) {
        return mangoParameters.contains(key);
    }

    String getMangoParameter(String key) {
        return mangoParameters.getString(key);
    }

    LoginInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Always writes the key: the current ukey when an SDK login exists, otherwise an empty string,
     * so callers read "" rather than null for a logged-out user. The return value tells which case
     * applied.
     */
    boolean fillUserId(Map<String, String> map) {
        boolean userLoggedIn = false;
        if (userInfo != null && userInfo.isSdkLogin()) {
            map.put("4d794d22aa2eae108c045d9fbcb1de0e", userInfo.getUkey());
            userLoggedIn = true;
        } else {
            map.put("4d794d22aa2eae108c045d9fbcb1de0e", "");
        }
        return userLoggedIn;
    }

    String getUserToken() {
        return userToken;
    }

    /**
     * The token is built from whichever LoginInfo is current, an empty one after logout.
     */
    MangoToken createToken() {
        return new MangoToken(userInfo);
    }

    String getServerToken() {
        return serverToken;
    }

    /**
     * Results for an empty id or for a user other than the current one are ignored, so a late
     * response for an earlier login cannot overwrite the new user's data.
     */
    void applyCertificationEntity(String userId, CertificationEntity entity) {
        if (!TextUtils.isEmpty(userId) && userId.equals(userInfo.getUkey())) {
            userInfo.setVerifiedAndAge(entity.getStatus(), entity.getAge());
            userInfo.setAv(entity.getAV());
            userInfo.setLv(entity.getLV());
        }
    }

    @KeepIt
    Activity getActivity() {
        synchronized (Coordinator.class) {
            return activity;
        }
    }

    /**
     * Records success on both flows with the extension data; the listener hears about it only when
     * startInit runs.
     */
    void onLogin(String extensionData) {
        exitFlow.succeed(extensionData);
        authFlow.setInitResult(true);
    }

    public static native void O00oO0O00OOooOOO(HashMapParcelable hashMapParcelable);

    /**
     * Null and the already stored activity are ignored, so the field only ever changes to a
     * different non-null activity. The lock is shared with getActivity and getContext.
     */
    private void setCurrentActivity(Activity object) {
        synchronized (Coordinator.class) {
            if (object != null && activity != object) {
                activity = object;
                activityChanged.set(true);
            }
        }
    }

    private void updatePlatformFlag(Activity activity) {
        // Overwrites the flag on every call, so routing can switch between platform and plugins
        // between two activity starts.
        boolean eligible = platformBridge.isLogin(activity);
        platformEnabled.set(eligible);
    }

    /**
     * false for null and for a finishing activity, the latter also logged; true only for a
     * non-null activity that is not finishing.
     */
    private boolean isActivityAlive(Activity activity) {
        boolean valid = false;
        if (activity != null) {
            if (activity.isFinishing()) {
                Log.i(LOG_TAG, "# >>> [F] isFinishing: " + activity.getClass().getName() + ", " + activity.isFinishing());
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Each plugin manager lives in its own holder, so it is created on first use, once per
     * process, independently of the coordinator.
     */
    private static UserPluginManager getUserPlugin() {
        return UserPluginHolder.instance;
    }

    private static PayPluginManager getPayPlugin() {
        return PayPluginHolder.instance;
    }

    /**
     * Skipped while platformEnabled is set. Both managers are initialized with the activity; only
     * when the user plugin is a FusionPluginUser and the pay plugin a FusionPluginPay are both
     * passed to native code together. Any exception is printed and swallowed so a resume never
     * fails here.
     */
    private void initPlugins(Activity activity) {
        if (!platformEnabled.get()) {
            try {
                getUserPlugin().initUserPlugin(activity);
                getPayPlugin().initPayPlugin(activity);
                IPluginUser pluginUser = getUserPlugin().getUserPlugin();
                IPluginPay pluginPay = getPayPlugin().getPayPlugin();
                if (pluginUser instanceof FusionPluginUser
                    && pluginPay instanceof FusionPluginPay) {
                    FusionPluginUser fusionPluginUser = (FusionPluginUser) pluginUser;
                    FusionPluginPay fusionPluginPay = (FusionPluginPay) pluginPay;
                    oOoooo0OOo00OOoo(fusionPluginUser, fusionPluginPay);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class UserPluginHolder {
        private static final UserPluginManager instance = new UserPluginManager();
    }

    private static class PayPluginHolder {
        private static final PayPluginManager instance = new PayPluginManager();
    }

    /**
     * Runs on the main thread; the toast is shown only if an application is stored, and any
     * failure while showing it is ignored.
     */
    private void showMessage(final String msg, final int duration) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (application != null) {
                        ToastUtils2.show(msg, duration);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Declared native, so a call throws UnsatisfiedLinkError unless a loaded library registered an
     * implementation.
     */
    public static native void oOoooo0OOo00OOoo(FusionPluginUser userImpl, FusionPluginPay payManager);

    native boolean o00oOo0oo0oo000o(String string);

    native String O0O000oO00OOooO0(String string);

    native void OooO0o0Oo00ooOO0(String parameters);

    public static native String o0Ooo0o00oOOoOOO(String string);

    public static native void o0OO000Oo0oooo00(Context context, String ukey, String ouid, String goodsId, String goodsName, String goodsDesc, String price, String currency, String basePrice, String ext, String amount, PaymentParameters parameters);

    /**
     * Shared by every anti-addiction task chain. As an instance field initializer it is set before
     * the constructor body runs, so it exists before any chain can be created.
     */
    private Listener anotherCallback = new Listener() {
        @Override
        public void onStart(int reqNumber) {
            // Drops the chain with this request number from payments once the chain reports it has
            // started.
            payments.remove(Integer.valueOf(reqNumber));
        }

        @Override
        public void onStepFailed(int type, String msg) {
            // Only type 2 answers the login with 200003 and the step message; other failed types
            // are ignored here.
            if (type == 2) {
                Coordinator.getInstance().handleLoginToken(200003, new MangoToken(msg));
            }
        }

        @Override
        public void onRequest(Activity activity, String userId, int type) {
            // The received int is passed as the request id to the platform bridge or the
            // certificate plugin.
            if (platformEnabled.get()) {
                platformBridge.reportEvent(activity, userId, type);
            } else {
                getUserPlugin().openCertificate(activity, userId, type);
            }
        }

        @Override
        public void onEvent(String userId, String av, String lv) {
            // av and lv are stored only when the event is for the current user.
            if (!TextUtils.isEmpty(userId) && userId.equals(userInfo.getUkey())) {
                userInfo.setAv(av);
                userInfo.setLv(lv);
            }
        }

        @Override
        public void onStatus(String userId, boolean state, int gap) {
            // Verification and age are stored only when the status is for the current user.
            if (!TextUtils.isEmpty(userId) && userId.equals(userInfo.getUkey())) {
                userInfo.setVerifiedAndAge(state, gap);
            }
        }

        @Override
        public void onStepSkipped(int type, String msg) {
            // A skipped step of type 2 is answered the same way as a failed one, with 200003 and
            // the step message.
            if (type == 2) {
                Coordinator.getInstance().handleLoginToken(200003, new MangoToken(msg));
            }
        }
    };

}
