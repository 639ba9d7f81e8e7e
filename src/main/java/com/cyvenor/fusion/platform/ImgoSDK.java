/*
 * Adapts the middleware's user, payment and certification calls to the game SDK through one lazily
 * created singleton, whose AtomicInteger state runs from uninitialized (0) through initializing,
 * initialized and logging in to logged in (4). init loads the app ids and starts SDK
 * initialization, but the result reaches the middleware only after both the SDK callback and
 * onPlatformReady have happened. login checks state and network, then startLogin hands
 * loginListener to the SDK; a successful login goes through onLoginInfoReceived, which stores the
 * user fields that pay, extra-data submission and the certification queries later read. When the
 * SDK logs out by itself, logoutPending and the pendingLogins queue turn the next login callbacks
 * into logout responses and let the following login() report the queued user. Calls therefore need
 * init before login, and a completed login before pay.
 */
package com.cyvenor.fusion.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.MangoParameters;
import com.cyvenor.fusion.MangoToken;
import com.cyvenor.fusion.certification.CertificationVerifyCallback;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.NetworkUtils;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.gamesdk.entity.ExtraDataInfo;
import com.cyvenor.gamesdk.entity.IExtraDataInfo;
import com.cyvenor.gamesdk.entity.IInitializeInfo;
import com.cyvenor.gamesdk.entity.IPaymentInfo;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.ImgoInitializeInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.listener.ExitListener;
import com.cyvenor.gamesdk.listener.InitializeListener;
import com.cyvenor.gamesdk.listener.LoginListener;
import com.cyvenor.gamesdk.listener.LogoutListener;
import com.cyvenor.gamesdk.listener.PayResultListener;
import com.cyvenor.gamesdk.listener.SDKLogoutMonitor;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgoSDK {

    private final static String TAG = ImgoSDK.class.getSimpleName();
    /**
     * The values are ordered so range checks work: isInitialized tests state >= 2 and isLoggedIn
     * tests state >= 4. LOGGING_IN (3) still counts as initialized, while INITIALIZING (1) does
     * not.
     */
    private static final int STATE_UNINITIALIZED = 0;
    private static final int STATE_INITIALIZING = 1;
    private static final int STATE_INITIALIZED = 2;
    private static final int STATE_LOGGING_IN = 3;
    private static final int STATE_LOGGED_IN = 4;
    /**
     * Callbacks that end a login or logout first ask isInitialized, so any state from 2 upward
     * drops to INITIALIZED and anything below drops to UNINITIALIZED.
     */
    private AtomicInteger state;
    /**
     * Set once by onPlatformReady; it is one of the two flags notifyInitializationResult needs
     * before it reports anything.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Set by either initialization callback; it is the other flag notifyInitializationResult
     * needs.
     */
    private AtomicBoolean initFinished = new AtomicBoolean(false);
    /**
     * Replaced on each login() and held weakly so the stored activity can still be collected,
     * which means get() may return null.
     */
    private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
    /**
     * Set when the SDK logs the user out on its own. While set, login callbacks are reported to
     * the middleware as logout, and a successful login is queued for the next login().
     */
    private AtomicBoolean logoutPending = new AtomicBoolean(false);
    /**
     * Makes certification verification run only on the first enter-game submission per session;
     * logout() and the SDK logout monitor clear it.
     */
    private AtomicBoolean enterGameSent = new AtomicBoolean(false);
    /**
     * Set when the user confirms exit. While set, login() returns immediately and logout callbacks
     * send no response to the middleware.
     */
    private AtomicBoolean exiting = new AtomicBoolean(false);
    /**
     * Holds successful logins that arrive while logoutPending is set; login() uses only the last
     * entry and then empties the list.
     */
    private LinkedList<LoginInfo> pendingLogins = new LinkedList<LoginInfo>();
    private ImgoSDK() {
        state = new AtomicInteger(STATE_UNINITIALIZED);
    }

    /**
     * InstanceHolder creates the instance when this is first called, and the JVM's
     * class-initialization rules make that creation happen once, even across threads.
     */
    public static ImgoSDK getInstance() {
        return InstanceHolder.INSTANCE;
    }

    protected void pay(Activity activity, String orderId, String productId,
            String productName, String cpOrderId, String serviceName, String roleBalance,
            String roleVipLevel, PaymentParameters parameters) {
        String errorMessage = "";
        // Checks run in this order and stop at the first failure; for example, a logged-in user
        // with no network gets "network is unavailable". Each failure is reported with code
        // 700003.
        if (!isInitialized()) {
            errorMessage = "uninitialized";
        } else if (!isLoggedIn()) {
            errorMessage = "not logged in";
        } else if (!NetworkUtils.isNetworkAvailable(activity)) {
            errorMessage = "network is unavailable";
        } else {
            IPaymentInfo paymentInfo = buildPaymentInfo(productId, productName, cpOrderId,
                    serviceName, roleBalance, roleVipLevel, parameters);
            // A null result means no union id was stored or a setter threw; the checks above have
            // already passed, so this message covers only those two cases.
            if (paymentInfo != null) {
                startPayment(activity, orderId, productId, parameters, paymentInfo);
                return;
            }
            errorMessage = "incorrect payment parameters";
        }
        notifyPaymentComplete(700003, orderId, productId, parameters, errorMessage);
    }

    /**
     * Returns null when unionId is empty or null (no login yet, or after a reset) or when a setter
     * throws; pay turns null into an "incorrect payment parameters" failure.
     */
    private IPaymentInfo buildPaymentInfo(String productId, String productName, String cpOrderId,
            String serviceName, String roleBalance, String roleVipLevel,
            PaymentParameters parameters) {
        IPaymentInfo paymentInfo = null;
        // resetUserState sets the union id to an empty string, so a payment after logout or exit
        // also stops here.
        if (TextUtils.isEmpty(unionId)) {
            Log.e(TAG, "# >>> [P] union id is empty!");
        } else {
            try {
                IPaymentInfo info = new ImgoPaymentInfo();
                // Every field except ext and the stored user fields comes from the parameters
                // object.
                info.setPayable((int) parameters.getPrice());
                info.setProductId(parameters.getProductId());
                info.setProductName(parameters.getProductName());
                info.setServerId(parameters.getServerId());
                info.setServerName(parameters.getServerName());
                info.setUnionId(unionId);
                info.setLoginAccount(loginAccount);
                info.setNickname(nickname);
                info.setRoleId(parameters.getRoleId());
                info.setRoleName(parameters.getRoleName());
                info.setRoleLevel(parameters.getRoleLevel());
                info.setRoleVIPLevel(parameters.getRoleVIPLevel());
                info.setRoleGuildName("");
                info.setRoleBalance(parameters.getRoleBalance());
                info.setRoleBattlePower(parameters.getRoleBattlePower());
                // ext carries the productId argument, which ImgoPay passes through from the plugin
                // call.
                info.setExt(productId);
                paymentInfo = info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paymentInfo;
    }

    private void notifyPaymentComplete(int resultCode, final String orderId, final String productId,
            final PaymentParameters parameters, String extraMessage) {
        // Packs order id, product id and message under fixed keys. The result code carries the
        // outcome: 700001 success, 700002 cancel, 700003 failure and 700005 block, as startPayment
        // and pay use them.
        HashMapParcelable messages = new HashMapParcelable();
        messages.append("4d794d22aa2eae108c045d9fbcb1de0e", orderId);
        messages.append("202a44b67fc5f29b716240e7768c061b", productId);
        messages.append("2082edd82242df3734b50bd782937904", extraMessage);
        MangoMiddleware.getInstance().onPaymentComplete(resultCode, parameters, messages);
    }

    private void onLoginInfoReceived(Activity activity, LoginInfo loginInfo) {
        // Marks the user logged in before storing the fields, so isLoggedIn already holds when the
        // middleware handles the response below. Account and nickname are kept for payment info
        // but left out of the JSON.
        state.set(STATE_LOGGED_IN);
        userUuid = loginInfo.uuid;
        unionId = loginInfo.unionId;
        loginAccount = loginInfo.account;
        nickname = loginInfo.nickname;
        realName = loginInfo.realName;
        realStatusCode = loginInfo.realStatus;
        // If a put fails, json stays empty, and login success is still reported with that empty
        // string.
        String json = "";
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("uuid", loginInfo.uuid);
            jsonInfo.put("unionId", loginInfo.unionId);
            jsonInfo.put("ticket", loginInfo.ticket);
            jsonInfo.put("realName", loginInfo.realName);
            jsonInfo.put("realStatus", loginInfo.realStatus);
            jsonInfo.put("pi", loginInfo.personalInfo);
            json = jsonInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MangoMiddleware.getInstance().onLoginResponse(200001, "登录成功", json);
    }

    private void verifyCertification(Activity activity, String requestId) {
        // Without a request id there is nothing to match against the token, so verification is
        // skipped.
        if (requestId == null || TextUtils.isEmpty(requestId)) {
            return;
        }
        MangoToken mangoToken = MangoMiddleware.getInstance().getMangoToken();
        // Verification runs only when the middleware's token reports success and its user id
        // equals the request id.
        if (mangoToken.isSuccess() && requestId.equals(mangoToken.getUserId())) {
            try {
                JSONObject object = new JSONObject();
                // A certified token maps to status 1 and any other token to 2, with the
                // certification age sent alongside.
                object.put("realNameStatus", mangoToken.isCertified() ? 1 : 2);
                object.put("realNameAge", mangoToken.getCertificationAge());
                String verifyParams = object.toString();
                MangoMiddleware.getInstance().certificationVerify(requestId, verifyParams, new CertificationVerifyCallback() {
                    @Override
                    public void onFinish(CertificationEntity entity, Bundle extraInfo) {
                        // Only a finished verification updates the stored certification for this
                        // request id; the two error callbacks take no action.
                        MangoMiddleware.getInstance().updateCertification(requestId, entity);
                    }

                    @Override
                    public void onError(int code, String message, Bundle extraInfo) {

                    }

                    @Override
                    public void onBusinessException(int code, String message, Bundle extraInfo) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startPayment(Activity activity, final String orderId, final String productId,
            final PaymentParameters parameters, IPaymentInfo paymentInfo) {
        // Each SDK outcome becomes one notifyPaymentComplete call carrying the order id, product
        // id and parameters captured here.
        ImgoGameSDK.getInstance()
                .pay(activity, paymentInfo, new PayResultListener() {
                    @Override
                    public void onAliPayBlock() {
                        notifyPaymentComplete(700005, orderId, productId, parameters, "block");
                    }

                    @Override
                    public void onPayCancel() {
                        notifyPaymentComplete(700002, orderId, productId, parameters, "cancel");
                    }

                    @Override
                    public void onPayFailure(int errorCode, String errorMessage) {
                        // The SDK's error code and message are not forwarded; the middleware gets
                        // 700003 with an empty message.
                        notifyPaymentComplete(700003, orderId, productId, parameters, "");
                    }

                    @Override
                    public void onPaySuccess() {
                        notifyPaymentComplete(700001, orderId, productId, parameters, "");
                    }

                });
    }

    private String appId = "";
    private String wechatAppId = "";
    /**
     * Both ids are read from the middleware by key, not from the parameters argument. initSdk
     * needs them set before it calls the SDK.
     */
    private void loadMangoParameters(MangoParameters parameters){
        appId = MangoMiddleware.getInstance().getMangoParameter("MGAppID");
        wechatAppId = MangoMiddleware.getInstance().getMangoParameter("MGWXAppID");
    }
    /**
     * Plain copy of the SDK user info, kept so a login can be queued while logoutPending is set
     * and applied later by login().
     */
    private static class LoginInfo {

        protected String uuid;
        protected String unionId;
        protected String account;
        protected String nickname;
        protected String ticket;
        protected boolean realName;
        protected int realStatus;
        protected String personalInfo;
    }

    private static class InstanceHolder {

        private static final ImgoSDK INSTANCE = new ImgoSDK();
    }

    /**
     * Fired when the SDK logs out by itself. It drops back to INITIALIZED (or UNINITIALIZED) and
     * clears user data and queued logins. It then sets logoutPending, so later login callbacks and
     * the next login() are handled as a continuation.
     */
    private SDKLogoutMonitor sdkLogoutMonitor = new SDKLogoutMonitor() {
        @Override
        public void onSDKLogout() {
            // isInitialized is read before the state is overwritten. LOGGED_IN (4) or LOGGING_IN
            // (3) becomes INITIALIZED, while INITIALIZING (1) becomes UNINITIALIZED.
            if (isInitialized()) {
                state.set(STATE_INITIALIZED);
            } else {
                state.set(STATE_UNINITIALIZED);
            }
            enterGameSent.set(false);
            Log.i(TAG, "# >>> [P] onSDKLogout");
            resetUserState();
            // From here on, login callbacks are reported as logout and successes go to
            // pendingLogins; entries queued earlier are dropped.
            logoutPending.set(true);
            pendingLogins.clear();

        }
    };
    /**
     * Keeps types 1 to 5 unchanged and maps anything else to 0, which doSubmitExtraData then skips.
     */
    private int normalizeDataType(int dataType) {
        int realDataType = 0;
        switch (dataType) {
            case 1:
                realDataType = 1;
                break;
            case 2:
                realDataType = 2;
                break;
            case 3:
                realDataType = 3;
                break;
            case 4:
                realDataType = 4;
                break;
            case 5:
                realDataType = 5;
                break;
        }
        return realDataType;
    }
    private void doSubmitExtraData(final Activity activity, final String requestId,
            final ExtraDataParameters parameters) {
        // A null parameters object throws here, and the exception ends in submitExtraData's catch.
        Log.i(TAG, "# >>> [P] extra: " + parameters.getDataType() + " - " + parameters.toString());
        int dataType = normalizeDataType(parameters.getDataType());
        // Unknown types normalize to 0 and skip the whole submission; for example, type 7 sends
        // nothing to the SDK.
        if (dataType > 0 && dataType <= 5) {
            if (parameters.getDataType() == 3) {
                // Enter game (3) triggers certification verification once per session:
                // compareAndSet lets only the first call through until a logout resets the flag.
                if (enterGameSent.compareAndSet(false, true)) {
                    verifyCertification(activity, requestId);
                }
            }
            // Create-role (2) and enter-game (3) refresh the stored creation time, and other types
            // reuse it. For example, type 2 with time 1000 followed by type 4 sends 1000 again.
            if (parameters.getDataType() == 2) {
                roleCreateTime = parameters.getRoleCreateTime();
                Log.i(TAG, "# >>> [P] TYPE_CREATE_ROLE RoleCreateTime: " + roleCreateTime);
            } else if (parameters.getDataType() == 3) {
                roleCreateTime = parameters.getRoleCreateTime();
                Log.i(TAG, "# >>> [P] TYPE_ENTER_GAME RoleCreateTime: " + roleCreateTime);
            }
            IExtraDataInfo edi = new ExtraDataInfo();
            edi.setDataType(dataType);
            edi.setServerId(parameters.getServerId());
            edi.setServerName(parameters.getServerName());
            edi.setRoleId(parameters.getRoleId());
            edi.setRoleName(parameters.getRoleName());
            edi.setRoleLevel(parameters.getRoleLevel());
            edi.setRoleVIPLevel(parameters.getRoleVIPLevel());
            edi.setRoleGuildName(parameters.getPartyName());
            // Type 1 always reports a creation time of 0, whatever is stored.
            if (parameters.getDataType() == 1) {
                edi.setRoleCreateTime(0L);
            } else {
                edi.setRoleCreateTime(roleCreateTime);
            }

            edi.setRoleLevelUpTime(parameters.getRoleLevelUpTime());
            edi.setRoleBalance(parameters.getRoleBalance());
            edi.setRoleBattlePower(parameters.getRoleBattlePower());
            ImgoGameSDK.getInstance().submitExtraData(activity, edi);
        }
    }

    private long roleCreateTime = 0;
    /**
     * State moves to LOGGING_IN before the SDK call, so loginListener's callbacks find it at 3 and
     * isInitialized still holds.
     */
    private void startLogin(final Activity activity) {
        state.set(STATE_LOGGING_IN);
        ImgoGameSDK.getInstance().login(activity, loginListener);
    }

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginCancel() {
            // Cancel and failure both drop the state back, then consume logoutPending. If the flag
            // was set, the callback is reported as a successful logout (500001) instead of a login
            // result.
            if (isInitialized()) {
                state.set(STATE_INITIALIZED);
            } else {
                state.set(STATE_UNINITIALIZED);
            }
            Log.i(TAG, "# >>> [P] onLoginCancel");
            if (logoutPending.getAndSet(false)) {
                Log.i(TAG, "# >>> [P] post logout success, onLoginCancel");
                MangoMiddleware.getInstance().onLogoutResponse(500001, "注销成功");
            } else {
                Log.i(TAG, "# >>> [P] onLoginCancel");
                // Cancel is reported with code 200002 and no data.
                MangoMiddleware.getInstance().onLoginResponse(200002, "cancel", null);
            }
        }

        @Override
        public void onLoginFailure(int errorCode, String errorMessage) {
            if (isInitialized()) {
                state.set(STATE_INITIALIZED);
            } else {
                state.set(STATE_UNINITIALIZED);
            }
            Log.i(TAG, "# >>> [P] login failure: " + errorMessage);
            if (logoutPending.getAndSet(false)) {
                MangoMiddleware.getInstance().onLogoutResponse(500001, "注销成功");
            } else {
                Log.i(TAG, "# >>> [P] login failure code: " + errorCode);
                // Failure passes the SDK's message on with code 200003.
                MangoMiddleware.getInstance().onLoginResponse(200003, errorMessage, null);
            }
        }

        @Override
        public void onLoginSuccess(ImgoGameUserInfo userInfo) {
            // A non-null user either becomes the live session or, during a pending logout, is
            // queued.
            if (userInfo != null) {
                Log.i(TAG, "# >>> [P] login success");
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.uuid = userInfo.getUuid();
                loginInfo.unionId = userInfo.getUnionId();
                loginInfo.account = userInfo.getAccount();
                loginInfo.nickname = userInfo.getNickname();
                loginInfo.ticket = userInfo.getTicket();
                loginInfo.realName = userInfo.isRealName();
                loginInfo.realStatus = userInfo.getRealStatus();
                loginInfo.personalInfo = userInfo.getPi();
                // After an SDK-side logout, a successful login is queued and reported as logout.
                // State stays LOGGING_IN until login() picks it up.
                if (logoutPending.get()) {
                    pendingLogins.addLast(loginInfo);
                    Log.i(TAG, "# >>> [P] add to login responses wait for pull login");
                    Log.i(TAG, "# >>> [P] post logout success");
                    MangoMiddleware.getInstance().onLogoutResponse(500001, "注销成功");
                } else {
                    Log.i(TAG, "# >>> [P] post login success");
                    onLoginInfoReceived(activityRef.get(), loginInfo);
                }
            } else {
                // A null user drops the state back like a failure. Without a pending logout, only
                // a log line is written and the middleware gets no login response.
                if (isInitialized()) {
                    state.set(STATE_INITIALIZED);
                } else {
                    state.set(STATE_UNINITIALIZED);
                }
                if (logoutPending.getAndSet(false)) {
                    MangoMiddleware.getInstance().onLogoutResponse(500001, "注销成功");
                } else {
                    Log.e(TAG, "# >>> [P] onLoginSuccess, userInfo = null");
                }
            }
        }
    };
    /**
     * User fields are filled by onLoginInfoReceived and cleared by resetUserState;
     * buildPaymentInfo reads unionId, loginAccount and nickname.
     */
    private String userUuid;
    private String unionId;
    private String loginAccount;
    private String nickname;
    private boolean realName;
    /**
     * -1 means no status yet; the certification responses map it to code -1.
     */
    private int realStatusCode = -1;

    public void login(Activity activity) {
        // After a confirmed exit, login requests are ignored with no response.
        if (exiting.get()) {
            return;
        }
        activityRef = new WeakReference<Activity>(activity);//登录activity ，保存当前引用
        // getAndSet consumes the pending-logout flag, so this branch runs once per SDK-side logout
        // and the next call takes the normal path. If no login was queued, nothing is reported.
        if (logoutPending.getAndSet(false)) {
            Log.d(TAG, "# >>> [P] login continue");
            if (pendingLogins.size() > 0) {
                // Only the newest queued login is applied; older ones are discarded by the clear.
                LoginInfo loginInfo = pendingLogins.getLast();
                pendingLogins.clear();
                onLoginInfoReceived(activityRef.get(), loginInfo);
            }
        } else {
            int currentState = state.get();
            // States 0 and 1 reject the request, and the message carries the number; for example,
            // "uninitialized,state:1" while initialization is still running.
            if (currentState < STATE_INITIALIZED) {// 2
                Log.e(TAG, "# >>> [P] uninitialized");
                MangoMiddleware.getInstance()
                        .onLoginResponse(200003, "uninitialized,state:" + currentState, null);
            } else {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Log.e(TAG, "# >>> [P] network is unavailable");
                    MangoMiddleware.getInstance()
                            .onLoginResponse(200003, "network is unavailable", null);
                } else {
                    try {
                        // An exception from the SDK login call becomes a 200003 response, and the
                        // state may already be LOGGING_IN at that point.
                        startLogin(activity);
                    } catch (Exception e) {
                        MangoMiddleware.getInstance()
                                .onLoginResponse(200003, e.getMessage(), null);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void init(final Activity activity, MangoParameters mangoParam) {
        Log.d(TAG, "# >>> [P] init sdk begin");
        // Parameters must load first because initSdk passes both ids to the SDK.
        loadMangoParameters(mangoParam);
        initSdk(activity);
    }

    private void initSdk(final Activity activity) {
        // Only a concurrent initialization is refused. A call in any other state, including after
        // success, starts initialization again.
        if (state.get() == STATE_INITIALIZING) {
            return;
        }
        state.set(STATE_INITIALIZING);

        try {
            // 是否需要兼容微信扫码登录
            ImgoGameSDK.getInstance().needSupportWeChatLogin(wechatAppId);
            // The logout monitor is registered before initialize is called.
            ImgoGameSDK.getInstance().registerSDKLogoutMonitor(sdkLogoutMonitor);

            IInitializeInfo info = new ImgoInitializeInfo();
            info.setAppId(appId);
            ImgoGameSDK.getInstance().initialize(activity, info, new InitializeListener() {
                    @Override
                    public void onInitializeFailure(int errorCode, String errorMessage) {
                        // Each callback records the outcome (0 failure, 1 success) and the state,
                        // then tries to report. The report goes out only if onPlatformReady has
                        // already run.
                        initFinished.set(true);
                        initResult.set(0);
                        state.set(STATE_UNINITIALIZED);
                        initErrorMessage = errorMessage;
                        notifyInitializationResult();
                    }

                    @Override
                    public void onInitializeSuccess() {
                        initFinished.set(true);
                        initResult.set(1);
                        state.set(STATE_INITIALIZED);
                        initErrorMessage = "";
                        notifyInitializationResult();
                    }
            });

        } catch (Exception e) {
            // A thrown exception only resets the state; no initialization result is sent from this
            // path.
            state.set(STATE_UNINITIALIZED);
            e.printStackTrace();
        }
    }

    /**
     * Holds -1 until the SDK answers, then 0 for failure or 1 for success.
     */
    private AtomicInteger initResult = new AtomicInteger(-1);
    private String initErrorMessage;
    private void notifyInitializationResult() {
        // Called from both init callbacks and from onPlatformReady, so whichever comes second
        // finds both flags set and sends the report. The flags stay set, so any later init
        // callback reports again.
        if (initStarted.get() && initFinished.get()) {
            // compareAndSet(1, 1) works as an equality test; any value other than 1 is reported as
            // a failure with code -1.
            if (initResult.compareAndSet(1, 1)) {
                MangoMiddleware.getInstance().onPlatformInitializationSucceeded(initErrorMessage);
            } else {
                MangoMiddleware.getInstance().onPlatformInitializationFailed(-1, initErrorMessage);
            }
        }
    }

    public void queryCertification(Activity activity, String requestId, int requestCode) {
        // Answers from the status stored at login; no SDK call is made.
        sendQueryCertificationResponse(activity, requestId, requestCode);
    }

    private void sendQueryCertificationResponse(Activity activity, String requestId, int requestCode) {
        int code;
        // This local string shadows the boolean realName field and holds the status label sent to
        // the middleware.
        String realName = "未知";
        // Statuses -1, 0, 1 and 2 keep their own code, and any other value maps to 3; for example,
        // a stored status of 7 is reported as code 3.
        switch (realStatusCode) {
            case -1:
                realName = "未知";
                code = -1;
                break;
            case 0:
                realName = "已认证";
                code = 0;
                break;
            case 1:
                realName = "认证中";
                code = 1;
                break;
            case 2:
                realName = "未认证";
                code = 2;
                break;
            default:
                realName = "认证失败";
                code = 3;
                break;
        }
        HashMapParcelable messages = new HashMapParcelable();
        messages.append("4d794d22aa2eae108c045d9fbcb1de0e", requestId);
        messages.append("5731e529e05d65c3d92511e63b2f49cb", code);
        // The third entry is fixed at -1 for every status.
        messages.append("25110edfd814c6b303b7173a3c756ad7", -1);
        MangoMiddleware.getInstance().onQueryCertificationResponse(400002, realName,
                requestCode, messages);
    }

    public void openCertificate(Activity activity, String requestId, int requestCode) {
        // Reports the same stored status as queryCertification, but through onCertificateResponse
        // with code 300002.
        sendCertificateResponse(activity, requestId, requestCode);
    }

    private void sendCertificateResponse(Activity activity, String requestId, int requestCode) {
        int code;
        String realName = "未知";
        switch (realStatusCode) {
            case -1:
                realName = "未知";
                code = -1;
                break;
            case 0:
                realName = "已认证";
                code = 0;
                break;
            case 1:
                realName = "认证中";
                code = 1;
                break;
            case 2:
                realName = "未认证";
                code = 2;
                break;
            default:
                realName = "认证失败";
                code = 3;
                break;
        }
        HashMapParcelable messages = new HashMapParcelable();
        messages.append("4d794d22aa2eae108c045d9fbcb1de0e", requestId);
        messages.append("5731e529e05d65c3d92511e63b2f49cb", code);
        messages.append("25110edfd814c6b303b7173a3c756ad7", -1);
        MangoMiddleware.getInstance().onCertificateResponse(300002, realName,
                requestCode, messages);
    }

    /**
     * Clears the pending-logout flag so the next login() starts a fresh SDK login. Also resets
     * enter-game tracking, so certification runs again in the next session.
     */
    public void logout(Activity activity) {
        // The stored role creation time is cleared too, so type 4 or 5 extra data sent before the
        // next create-role or enter-game carries 0.
        roleCreateTime = 0;
        logoutPending.set(false);
        enterGameSent.set(false);
        startLogout(activity);
    }

    private void startLogout(final Activity activity) {
        ImgoGameSDK.getInstance().logout(new LogoutListener() {
            @Override
            public void onLogoutFailure(int errorCode, String errorMessage) {
                Log.w(TAG, "# >>> [P] mgtv sdk logout failure: " + errorCode);
                // Logout failure sends 500003 unless exit was confirmed; state and user data are
                // left as they were.
                if (exiting.get()) {
                    Log.w(TAG, "# >>> already exit, do not send logout event");
                } else {
                    MangoMiddleware.getInstance()
                            .onLogoutResponse(500003, "");
                }
            }

            @Override
            public void onLogoutSuccess() {
                // Success drops the state back and clears user data before reporting, so
                // isLoggedIn is false and pay fails by the time the middleware hears of it.
                if (isInitialized()) {
                    state.set(STATE_INITIALIZED);
                } else {
                    state.set(STATE_UNINITIALIZED);
                }
                Log.i(TAG, "# >>> [P] mgtv sdk logout success");
                resetUserState();
                if (exiting.get()) {
                    Log.w(TAG, "# >>> already exit, do not send logout event");
                } else {
                    MangoMiddleware.getInstance()
                            .onLogoutResponse(500001, "logout");
                }
            }
        });
    }

    /**
     * Strings become empty rather than null. An empty unionId makes buildPaymentInfo return null,
     * and status -1 gives code -1 in certification responses.
     */
    private void resetUserState() {
        userUuid = "";
        unionId = "";
        loginAccount = "";
        nickname = "";
        realName = false;
        realStatusCode = -1;
    }

    public boolean isInitialized() {
        // True for INITIALIZED, LOGGING_IN and LOGGED_IN.
        return state.get() >= STATE_INITIALIZED;
    }

    public boolean isLoggedIn() {
        return state.get() >= STATE_LOGGED_IN;
    }

    public void exit(Activity activity) {
        startExit(activity);
    }

    private void startExit(final Activity activity) {
        ImgoGameSDK.getInstance().exit(activity, new ExitListener() {
            @Override
            public void onCancel() {
                exiting.set(false);
                MangoMiddleware.getInstance().onExitResponse(false);
            }

            @Override
            public void onExit() {
                // A confirmed exit blocks later login() calls and silences logout responses, while
                // cancel clears the flag again. User data is cleared here, but the state is left
                // unchanged.
                exiting.set(true);
                resetUserState();
                MangoMiddleware.getInstance().onExitResponse(true);
            }
        });
    }

    public void onPlatformReady() {
        // compareAndSet lets only the first call try to report; if initialization has not finished
        // yet, the init callback sends the report later.
        if (initStarted.compareAndSet(false, true)) {
            notifyInitializationResult();
        }
    }

    public void submitExtraData(final Activity activity, final String requestId, final ExtraDataParameters parameters) {
        // Any exception from building or sending extra data is printed and not rethrown, so the
        // caller gets no error.
        try {
            doSubmitExtraData(activity, requestId, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}//end ImgoSDK
