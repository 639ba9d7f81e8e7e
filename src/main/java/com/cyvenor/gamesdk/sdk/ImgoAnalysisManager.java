/*
 * Fans game events (launch, login, logout, orders, payments, role actions, real-name checks and
 * buoy openings) out to several analytics trackers and to two server reporting paths through
 * ApiClient. init builds the trackers once per process behind an atomic flag. The public entry
 * points then forward each event to those trackers and to private report methods. Each report
 * method sends a log post to a named URL constant, then a stats post through postStats. Each post
 * has its own try block, so an exception in one does not stop the other. The ocv string set by
 * setOCV is shared state added to most log posts.
 */
package com.cyvenor.gamesdk.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.android.analytics.ActionReporter;
import com.cyvenor.android.analytics.BaiduActionReporter;
import com.cyvenor.android.analytics.GdtActionReporter;
import com.cyvenor.android.analytics.RangersAppLogHelper;
import com.cyvenor.android.analytics.ReyunTracker;
import com.cyvenor.android.analytics.TurboTracker;
import com.cyvenor.android.api.ApiClient;
import com.cyvenor.android.common.okhttp.CallManager;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImgoAnalysisManager {
    private static final String TAG = ImgoAnalysisManager.class.getSimpleName();
    /**
     * Guards one-time setup in init; compareAndSet lets only one caller through, even when calls
     * race.
     */
    private volatile AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Null until init runs; every use checks for null first, so calls made before init skip this
     * tracker.
     */
    private ReyunTracker primaryTracker;
    private RangersAppLogHelper secondaryTracker;
    /**
     * Null until init. The pause and resume handlers check for null, but login, order, purchase
     * and roleBehavior iterate it directly, so those calls must come after init.
     */
    private List<ActionReporter> trackers;
    /**
     * Starts empty and is copied into the "ocv" field of every log post except the launch report,
     * so setOCV must run first for the value to appear.
     */
    private String ocv = "";

    private ImgoAnalysisManager() {
        /** Nothing */
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that construction happen once and thread-safely.
     */
    private static class SingletonHolder {
        private static final ImgoAnalysisManager instance = new ImgoAnalysisManager();
    }

    public static ImgoAnalysisManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getOCV() {
        return ocv;
    }

    public void init(Application application) {
        // Only the first call does the setup; later calls return at once, even when given a
        // different Application.
        if (initialized.compareAndSet(false, true)) {
            primaryTracker = new ReyunTracker();
            secondaryTracker = new RangersAppLogHelper();
            trackers = new ArrayList<>();
            trackers.add(new BaiduActionReporter());
            trackers.add(new GdtActionReporter());
            trackers.add(new TurboTracker());
            // The two named trackers are initialized before the reporters get onAppStart, and the
            // reporters run in insertion order: Baidu, Gdt, Turbo.
            primaryTracker.init(application);
            secondaryTracker.init(application);
            for (ActionReporter tracker : trackers) {
                tracker.onAppStart(application);
            }
        }
    }

    /**
     * Sends only the two server posts and touches no tracker, so it does not depend on init.
     */
    public void launch(boolean isNewDevice, boolean isOk, String errorMessage) {
        reportLaunch(isNewDevice, isOk, errorMessage);
    }

    public void lifeCycleOnDestroy(Activity activity) {
        if (primaryTracker != null) {
            primaryTracker.onExit(activity);
        }
        // Calls registered under tag -2 are cancelled only when the activity is really finishing,
        // not when it is destroyed for a configuration change.
        if (null != activity && activity.isFinishing()) {
            CallManager.getInstance().cancelByTag(-2);
        }
    }

    public void lifeCycleOnPause(Activity activity) {
        if (secondaryTracker != null) {
            secondaryTracker.onPause(activity);
        }
        if (null != trackers) {
            for (ActionReporter tracker : trackers) {
                tracker.onActivityPaused(activity);
            }
        }
        // The same cancel also runs on pause, so pending calls are dropped as soon as finishing is
        // known rather than waiting for destroy.
        if (null != activity && activity.isFinishing()) {
            CallManager.getInstance().cancelByTag(-2);
        }
    }

    public void lifeCycleOnResume(Activity activity) {
        if (secondaryTracker != null) {
            secondaryTracker.onResume(activity);
        }
        if (null != trackers) {
            for (ActionReporter tracker : trackers) {
                tracker.onActivityResumed(activity);
            }
        }
    }

    public void lifeCycleOnStop(Activity activity) {
        /** Nothing */
    }

    /**
     * Order: the primary tracker, then the server posts, then each reporter. In reportLogin,
     * tokenType becomes the "way" value and token fills the account and account_id fields.
     */
    public void login(int tokenType, @Nullable String uid, String account, String token, boolean isOk, String errorMessage) {
        if (primaryTracker != null) {
            primaryTracker.onLoginSuccess(tokenType, uid, account, token, isOk, errorMessage);
        }
        reportLogin(tokenType, uid, account, token, isOk, errorMessage);
        for (ActionReporter tracker : trackers) {
            tracker.onLogin(tokenType, uid, account, token, isOk, errorMessage);
        }
    }

    public void logout(String uid, String account) {
        reportLogout(uid, account);
    }

    public void oaidReady() {
        // Forwards only once BaiduActionReporter reports itself ready; otherwise the call does
        // nothing.
        if (BaiduActionReporter.isReady()) {
            BaiduActionReporter.refreshDeviceIds();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (BaiduActionReporter.isReady()) {
            // The whole result is forwarded if any requested permission is READ_PHONE_STATE. The
            // return stops the loop at the first match, so a repeated entry does not forward it
            // twice.
            for (String permission : permissions) {
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    BaiduActionReporter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                    return;
                }
            }
        }
    }

    /**
     * Order: primary onOrder, each reporter's onCheckout, then the server posts. skuPrice goes to
     * the trackers only, and payAmount is widened from int to long for reportOrder.
     */
    public void order(String uid, String account, String orderId, int payment, String skuId, String skuName, String skuPrice, int payAmount, String serverId, String serverName, String roleId, String roleName, String roleLevel, boolean isOk, String errorMessage) {
        if (primaryTracker != null) {
            primaryTracker.onOrder(uid, account, orderId, payment, skuId, skuName, skuPrice, payAmount, serverId, serverName, roleId, roleName, roleLevel, isOk, errorMessage);
        }
        for (ActionReporter tracker : trackers) {
            tracker.onCheckout(uid, account, orderId, payment, skuId, skuName, skuPrice, payAmount, serverId, serverName, roleId, roleName, roleLevel, isOk, errorMessage);
        }
        reportOrder(uid, account, orderId, payment, skuId, skuName, payAmount, serverId, serverName, roleId, roleName, roleLevel, isOk, errorMessage);
    }

    public void purchase(String uid, String account, String orderId, int payment, String skuId, String skuName, String skuPrice, int payAmount, String serverId, String serverName, String roleId, String roleName, String roleLevel, boolean isOk, String errorMessage) {
        if (primaryTracker != null) {
            primaryTracker.onPayment(uid, account, orderId, payment, skuId, skuName, skuPrice, payAmount, serverId, serverName, roleId, roleName, roleLevel, isOk, errorMessage);
        }
        // The secondary tracker hears only about successful payments; the primary tracker, the
        // reporters and the server posts also receive failures.
        if (isOk) {
            if (secondaryTracker != null) {
                secondaryTracker.reportPayment(uid, account, orderId, payment, skuId, skuName, skuPrice, payAmount, serverId, serverName, roleId, roleName, roleLevel, isOk, errorMessage);
            }
        }
        for (ActionReporter tracker : trackers) {
            tracker.onPurchase(uid, account, orderId, payment, skuId, skuName, skuPrice, payAmount, serverId, serverName, roleId, roleName, roleLevel, isOk, errorMessage);
        }

        // Differs from order only in reaching ORDER_URL_ALT and the "pay" event names through
        // reportPay.
        reportPay(uid, account, orderId, payment, skuId, skuName, payAmount, serverId, serverName, roleId, roleName, roleLevel, isOk, errorMessage);
    }

    /**
     * Registration reaches only the primary tracker; no server post or reporter is involved.
     */
    public void register(String uid, String account, boolean isOk) {
        if (primaryTracker != null) {
            primaryTracker.onRegister(uid, account, isOk);
        }
    }

    //上报浮标拉起
    public void reportBuoy(String uid, String account) {
        // The log post goes to OTHER_URL with eventType "buoy"; the stats post carries uid as both
        // $uuid and user_id.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("eventType", "buoy");
            params.put("userId", uid);
            params.put("unionId", account);
            params.put("ocv", ocv);
            ApiClient.getInstance().post(ApiClient.UrlConstants.OTHER_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("$event_name", "buoy");
            params.put("$uuid", uid);
            params.put("user_id", uid);
            params.put("union_id", account);
            ApiClient.getInstance().postStats(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上报实名认证
    public void reportIdentity(String uid, String account, int result, String errorMessage) {
        // The int result is turned into a string; errorMessage passes through
        // StringUtils.filterString with an empty default, in both posts.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", uid);
            params.put("unionId", account);
            params.put("result", result + "");
            params.put("failDetail", StringUtils.filterString(errorMessage, ""));
            params.put("ocv", ocv);
            ApiClient.getInstance().post(ApiClient.UrlConstants.IDENTITY_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("$event_name", "identity");
            params.put("$uuid", uid);
            params.put("user_id", uid);
            params.put("union_id", account);
            params.put("result", "" + result);
            params.put("errcode", StringUtils.filterString(errorMessage, ""));
            ApiClient.getInstance().postStats(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The secondary tracker gets every action code, whatever its value. Only codes 2 to 5 map to
     * reporter callbacks below, and reportRoleEvent always runs last.
     */
    public void roleBehavior(int action, String uid, String account, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        if (secondaryTracker != null) {
            secondaryTracker.reportLogin(action, uid, account, serverId, serverName, roleId, roleName, roleLevel);
        }
        switch (action) {
            // Code 1 and any other unlisted code fall to default, so no reporter hears about it.
            // For example, action 1 still reaches the secondary tracker and the log post.
            case 2: //ACTION_CREATE_ROLE
                for (ActionReporter tracker : trackers) {
                    tracker.onCreateRole(uid, account, serverId, serverName, roleId, roleName, roleLevel);
                }
                break;
            case 3: //ACTION_ENTER_GAME
                for (ActionReporter tracker : trackers) {
                    tracker.onPrepare();
                }
                break;
            case 5: //ACTION_QUIT_GAME
                for (ActionReporter tracker : trackers) {
                    tracker.onDestroy();
                }
                break;
            case 4: //ACTION_LEVEL_UPDATE
                for (ActionReporter tracker : trackers) {
                    tracker.onUpdateLevel(uid, account, serverId, serverName, roleId, roleName, roleLevel);
                }
                break;
            default:
                break;
        }
        // Runs for every action, including codes the switch ignored.
        reportRoleEvent(action, uid, account, serverId, serverName, roleId, roleName, roleLevel);
    }

    //上报角色事件
    private void reportRoleEvent(int eventType, String uid, String account, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        // The log post sends the raw numeric code as dataType for any value. The stats post below
        // is only built for codes 1 to 5.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("dataType", eventType + "");
            params.put("userId", uid);
            params.put("unionId", account);
            params.put("serverId", StringUtils.filterString(serverId, ""));
            params.put("serverName", StringUtils.filterString(serverName, ""));
            params.put("roleId", StringUtils.filterString(roleId, ""));
            params.put("roleName", StringUtils.filterString(roleName, ""));
            params.put("roleLevel", StringUtils.filterString(roleLevel, ""));
            params.put("ocv", ocv);
            ApiClient.getInstance().post(ApiClient.UrlConstants.ROLE_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //AS统计
        try {
            String eventName;
            switch (eventType) {
                case 1: //ACTION_ENTER_AREA:
                    eventName = "area";
                    break;
                case 2: //ACTION_CREATE_ROLE:
                    eventName = "create";
                    break;
                case 3: //ACTION_ENTER_GAME:
                    eventName = "enter";
                    break;
                case 4: //ACTION_LEVEL_UPDATE:
                    eventName = "upgrade";
                    break;
                case 5: //ACTION_QUIT_GAME:
                    eventName = "exit";
                    break;
                // The return skips the stats post for unknown codes. For example, eventType 7
                // sends the log post to ROLE_URL and nothing to postStats.
                default:
                    return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("$event_name", "game_event");
            params.put("$uuid", uid);
            params.put("user_id", uid);
            params.put("union_id", account);
            params.put("event_state", eventName);
            params.put("role_id", StringUtils.filterString(roleId, ""));
            params.put("role_name", StringUtils.filterString(roleName, ""));
            params.put("role_level", StringUtils.filterString(roleLevel, ""));
            params.put("area_id", StringUtils.filterString(serverId,""));
            params.put("area_name", StringUtils.filterString(serverName, ""));
            ApiClient.getInstance().postStats(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only posts built after this call see the new value, because each report reads the field when
     * it builds its map.
     */
    public void setOCV(String ocv) {
        this.ocv = ocv;
        LogUtil.i(TAG, "# >>> ocv: " + this.ocv);
    }

    /**
     * Unlike the other log posts, this one carries no ocv, user id or account. result and
     * firstLaunch are encoded as "1" or "0".
     */
    private void reportLaunch(boolean isNewDevice, boolean isOk, String errorMessage) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("result", isOk ? "1" : "0");
            params.put("firstLaunch", isNewDevice ? "1" : "0");
            params.put("failDetail", StringUtils.filterString(errorMessage, ""));
            LogUtil.i(TAG, "# >>> report launch <new>");
            ApiClient.getInstance().post(ApiClient.UrlConstants.LAUNCH_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //AS统计
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("$event_name", "launch");
            params.put("result", isOk ? "1" : "0");
            params.put("errcode", StringUtils.filterString(errorMessage, ""));
            params.put("first_launch", isNewDevice ? "1" : "0");
            ApiClient.getInstance().postStats(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * way is sent as a number in the log post and mapped to a name in the stats post below.
     */
    private void reportLogin(int way, String uid, String account, String userName, boolean isOk, String errorMessage) {
        //上报日志
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("result", isOk ? "1" : "0");
            params.put("userId", uid);
            params.put("unionId", account);
            params.put("account", userName);
            params.put("way", "" + way);
            params.put("failDetail", StringUtils.filterString(errorMessage, ""));
            params.put("ocv", ocv);
            ApiClient.getInstance().post(ApiClient.UrlConstants.LOGIN_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //AS统计
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("$event_name", "login");
            params.put("$uuid", uid);
            params.put("user_id", uid);
            params.put("union_id", account);
            params.put("account_id", userName);
            params.put("result", isOk ? "1" : "0");
            params.put("errcode", StringUtils.filterString(errorMessage, ""));
            // Maps login methods to names. For example, way 3 gives "automatic_login", way 1 gives
            // "identifying_code", and any code other than 1 to 3 gives "unknown".
            switch (way) {
                case 3:
                    params.put("event_state", "automatic_login");
                    break;
                case 1:
                    params.put("event_state", "identifying_code");
                    break;
                case 2:
                    params.put("event_state", "account");
                    break;
                default:
                    params.put("event_state", "unknown");
                    break;
            }
            ApiClient.getInstance().postStats(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportLogout(String uid, String account) {
        //上报日志
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("eventType", "logout");
            params.put("userId", uid);
            params.put("unionId", account);
            params.put("ocv", ocv);
            // Logout goes to OTHER_URL_ALT, while the buoy report uses OTHER_URL.
            ApiClient.getInstance().post(ApiClient.UrlConstants.OTHER_URL_ALT, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //AS统计
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("$event_name", "logout");
            params.put("$uuid", uid);
            params.put("user_id", uid);
            params.put("union_id", account);
            ApiClient.getInstance().postStats(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The payment code is translated twice: getPaymentChannel for the log post and getPaymentName
     * for the stats post. For example, payment 2 becomes "aliapp" and "alipay", and payment 3
     * becomes "" and "other".
     */
    private void reportOrder(String uid, String account, String orderId, int payment, String skuId, String skuName, long payAmount, String serverId, String serverName, String roleId, String roleName, String roleLevel, boolean isOk, String errorMessage) {
        //日志上报
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("eventType", "order");
            params.put("userId", uid);
            params.put("unionId", account);
            params.put("orderId", StringUtils.filterString(orderId, ""));
            params.put("payment", getPaymentChannel(payment));
            params.put("productId", StringUtils.filterString(skuId, ""));
            params.put("productName", StringUtils.filterString(skuName, ""));
            params.put("amount", "" + payAmount);
            params.put("serverId", StringUtils.filterString(serverId, ""));
            params.put("serverName", StringUtils.filterString(serverName, ""));
            params.put("roleId", StringUtils.filterString(roleId, ""));
            params.put("roleName", StringUtils.filterString(roleName, ""));
            params.put("roleLevel", StringUtils.filterString(roleLevel, ""));
            params.put("result", isOk ? "1" : "0");
            params.put("failDetail", StringUtils.filterString(errorMessage, ""));
            params.put("ocv", ocv);
            ApiClient.getInstance().post(ApiClient.UrlConstants.ORDER_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //AS统计
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("$event_name", "order");
            params.put("$uuid", uid);
            params.put("user_id", uid);
            params.put("union_id", account);
            params.put("result", isOk ? "1" : "0");
            params.put("role_id", StringUtils.filterString(roleId, ""));
            params.put("role_name", StringUtils.filterString(roleName, ""));
            params.put("role_level", StringUtils.filterString(roleLevel, ""));
            params.put("area_id", StringUtils.filterString(serverId, ""));
            params.put("area_name", StringUtils.filterString(serverName, ""));
            params.put("amount", "" + payAmount);
            params.put("goods_id", StringUtils.filterString(skuId, ""));
            params.put("goods_name", StringUtils.filterString(skuName, ""));
            params.put("order_id", StringUtils.filterString(orderId, ""));
            params.put("payment", getPaymentName(payment));
            params.put("errcode", StringUtils.filterString(errorMessage, ""));
            ApiClient.getInstance().postStats(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as reportOrder; only the event name "pay" and the ORDER_URL_ALT target differ.
     */
    private void reportPay(String uid, String account, String orderId, int payment, String skuId, String skuName, long payAmount, String serverId, String serverName, String roleId, String roleName, String roleLevel, boolean isOk, String errorMessage) {
        //日志上报
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("eventType", "pay");
            params.put("userId", uid);
            params.put("unionId", account);
            params.put("orderId", StringUtils.filterString(orderId, ""));
            params.put("payment", getPaymentChannel(payment));
            params.put("productId", StringUtils.filterString(skuId, ""));
            params.put("productName", StringUtils.filterString(skuName, ""));
            params.put("amount", "" + payAmount);
            params.put("serverId", StringUtils.filterString(serverId, ""));
            params.put("serverName", StringUtils.filterString(serverName, ""));
            params.put("roleId", StringUtils.filterString(roleId, ""));
            params.put("roleName", StringUtils.filterString(roleName, ""));
            params.put("roleLevel", StringUtils.filterString(roleLevel, ""));
            params.put("result", isOk ? "1" : "0");
            params.put("failDetail", StringUtils.filterString(errorMessage, ""));
            params.put("ocv", ocv);
            ApiClient.getInstance().post(ApiClient.UrlConstants.ORDER_URL_ALT, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //AS统计
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("$event_name", "pay");
            params.put("$uuid", uid);
            params.put("user_id", uid);
            params.put("union_id", account);
            params.put("result", isOk ? "1" : "0");
            params.put("role_id", StringUtils.filterString(roleId, ""));
            params.put("role_name", StringUtils.filterString(roleName, ""));
            params.put("role_level", StringUtils.filterString(roleLevel, ""));
            params.put("area_id", StringUtils.filterString(serverId, ""));
            params.put("area_name", StringUtils.filterString(serverName, ""));
            params.put("amount", "" + payAmount);
            params.put("goods_id", StringUtils.filterString(skuId, ""));
            params.put("goods_name", StringUtils.filterString(skuName, ""));
            params.put("order_id", StringUtils.filterString(orderId, ""));
            params.put("payment", getPaymentName(payment));
            params.put("errcode", StringUtils.filterString(errorMessage, ""));
            ApiClient.getInstance().postStats(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes other than 1 and 2 return the empty initial value.
     */
    private String getPaymentChannel(int paymentMethod) {
        String paymentChannel = "";
        switch (paymentMethod) {
            case 1:
                paymentChannel = "wxwap";
                break;
            case 2:
                paymentChannel = "aliapp";
                break;
            default:
                break;
        }
        return paymentChannel;
    }

    /**
     * Codes other than 1 and 2 return the default "other", so the stats field is never empty.
     */
    private String getPaymentName(int paymentMethod) {
        String paymentChannel = "other";
        switch (paymentMethod) {
            case 1:
                paymentChannel = "wechat_pay";
                break;
            case 2:
                paymentChannel = "alipay";
                break;
            default:
                break;
        }
        return paymentChannel;
    }
}
