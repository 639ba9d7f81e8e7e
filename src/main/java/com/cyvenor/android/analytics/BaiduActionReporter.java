/*
 * Forwards game events to an ad-action library that is reached only through reflection, so the app
 * still runs when that library is absent. The static block looks up the library class once and
 * moves initState from -1 to 1. init() then reads two manifest meta-data values, loads a native
 * library, calls the library's init and sets initialized. Every reporting method checks
 * initialized, builds a JSONObject payload and sends it through logAction. All state is static and
 * shared by every instance, so init(Application) must run before refreshDeviceIds or any event, or
 * those calls are silently dropped.
 */
package com.cyvenor.android.analytics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.gamesdk.util.DeviceIDUtils;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class BaiduActionReporter implements ActionReporter {
    private final static String TAG = BaiduActionReporter.class.getSimpleName();

    /**
     * Set only by the static block and left null when the class lookup fails; every reflective
     * call goes through it.
     */
    private static Class<?> baiduActionClass = null;
    /**
     * Holds -1 before the static block, 0 while the class is being looked up and 1 once it is
     * found. A failed lookup leaves it at 0, so isReady stays false for the life of the process.
     */
    private static volatile AtomicInteger initState = new AtomicInteger(-1);
    /**
     * Becomes true only after both reflective calls in init succeed, and is cleared when either
     * meta-data value is empty. Every reporting method reads it, so events sent before init are
     * dropped without error.
     */
    private static volatile AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Does nothing until init has succeeded. Reflection failures are logged and never thrown to
     * the caller.
     */
    private static void setPrivacyStatus(int s) {

        if (initialized.get()) {
            try {
                Method method = baiduActionClass.getMethod("setPrivacyStatus", int.class);
                method.invoke(null, s);
                Log.i(TAG, "# >>> BaiduAdAction: setPrivacyStatus");
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                Log.e(TAG, "# >>> BaiduAdAction: setPrivacyStatus: " + e.toString());
            }
        }

    }

    /**
     * Forwards the three permission-result arrays unchanged to the library's static method. Every
     * reflection failure is only printed.
     */
    private static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (initialized.get()) {
            try {
                Method requestPermissions = baiduActionClass.getMethod("onRequestPermissionsResult", int.class, String[].class, int[].class);
                requestPermissions.invoke(null, requestCode, permissions, grantResults);
                Log.i(TAG, "# >>> BaiduAdAction: onRequestPermissionsResult");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * The activity argument is not used; only the request code and the two arrays reach the
     * library.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        BaiduActionReporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns at once when the library class was not found, because isReady is then false. The
     * action-set id must be a decimal number: for example "12345" is passed to the library as the
     * long 12345. A non-numeric id throws NumberFormatException, which the outer catch logs, and
     * initialized stays false.
     */
    public static void init(Application application) {

        Context context = application.getApplicationContext();
        if (context == null || !isReady())
            return;
        String app_id = UserInterfaceHelper.getMetaData("BAIDU_USER_ACTION_SET_ID");
        String app_sk = UserInterfaceHelper.getMetaData("BAIDU_APP_SECRET_KEY");

        if(!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(app_sk)) {
            try {
                Method method = null;
                // The native library is loaded before the reflective init call. Reflection errors
                // are handled by the inner catch, and other exceptions reach the outer one.
                System.loadLibrary("msaoaidsec");
                try {
                    method = baiduActionClass.getMethod("init", Context.class, long.class, String.class);
                    method.invoke(null, context, Long.parseLong(app_id), app_sk);
                    //设置信息获取最小时间间隔（天为单位）
                    method = baiduActionClass.getMethod("setActivateInterval", Context.class, int.class);
                    method.invoke(null, context, 7);
                    Log.d(TAG, "# >>> BaiduAdAction: init app id:" + app_id);
                    // Reached only when both init and setActivateInterval returned normally, so a
                    // failure in either leaves reporting disabled.
                    initialized.set(true);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    Log.d(TAG, "# >>> BaiduAdAction: init: " + e.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "# >>> BaiduAdAction: init: " + e.toString());
            }
        } else {
            // An empty id or key also clears a flag that an earlier init had set.
            initialized.set(false);
        }
    }

    /**
     * Receives the OAID from refreshDeviceIds. Any exception, including one thrown by the library,
     * is printed and swallowed.
     */
    private static void setOaid(final String oaIdDebugMsg) {
        if (initialized.get()) {
            try {
                Method method = baiduActionClass.getMethod("setOaid", String.class);
                method.invoke(null, oaIdDebugMsg);
                Log.d(TAG, "# >>> BaiduAdAction: setOaid: " + oaIdDebugMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every event in this class goes through this method: it looks up the library's static
     * logAction(String, JSONObject) on each call and passes the action name and payload.
     */
    private static void logAction(final String actionType, final JSONObject info) {
        if (initialized.get() && baiduActionClass != null) {
            try {
                Method method = baiduActionClass.getMethod("logAction", String.class, JSONObject.class);
                method.invoke(null, actionType, info);
                Log.i(TAG, "# >>> BaiduAdAction: logAction action:" + actionType);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                Log.e(TAG, "# >>> BaiduAdAction: logAction: " + e.toString());
            }
        }
    }

    /**
     * compareAndSet(1, 1) returns true only when the state is already 1 and never changes it, so
     * this works as a plain read of the value "class found".
     */
    public static boolean isReady() {
        return initState.compareAndSet(1, 1);
    }

    /**
     * Both calls are no-ops until init has succeeded, so this has to run after init. The OAID is
     * sent before the privacy status.
     */
    public static void refreshDeviceIds() {

        DeviceIDUtils deviceIDUtils = DeviceIDUtils.getInstance();
        setOaid(deviceIDUtils.getOAID());
        // 设置隐私控制
        BaiduActionReporter.setPrivacyStatus(1);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onAppStart(Application application) {
        // Below API 23 (M) there are no runtime permission requests, and READ_PHONE_STATE is
        // granted at install time. For that reason a granted result is reported straight to the
        // library.
        if (application.getApplicationContext() != null && initialized.get() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            BaiduActionReporter.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});

    }

    @Override
    public void onLogin(int userChannel, @Nullable String uuid, String unionId, String platformToken, boolean refresh, String userData) {

        // Reports only when refresh is true. userChannel is sent as a decimal string, so 3 becomes
        // "3".
        if (initialized.get()){
            if (refresh){
                JSONObject info = new JSONObject();
                try {
                    info.put("userId", uuid);
                    info.put("unionId", unionId);
                    info.put("account", platformToken);
                    info.put("way", userChannel+"");
                    logAction("LOGIN", info);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onCreateRole(String uuid, String unionId, String serverId, String serverName, String roleId, String roleName,
                             String roleLevel) {

        if (initialized.get()) {
            // Runs before the CREATE_ROLE payload is built, so one role creation produces a
            // REGISTER action followed by CREATE_ROLE.
            reportRegister(uuid, unionId, serverId, serverName, roleId, roleName, roleLevel);
            JSONObject info = new JSONObject();
            try {
                info.put("userId", uuid);
                info.put("unionId", unionId);
                info.put("serverId", StringUtils.filterString(serverId, ""));
                info.put("serverName", StringUtils.filterString(serverName, ""));
                info.put("roleId", StringUtils.filterString(roleId, ""));
                info.put("roleName", StringUtils.filterString(roleName, ""));
                info.put("roleLevel", StringUtils.filterString(roleLevel, ""));
                logAction("CREATE_ROLE", info);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Public and also callable on its own. Only user, union, server and role ids go into the
     * payload; serverName, roleName and roleLevel are ignored.
     */
    public void reportRegister(String uuid, String unionId, String serverId, String serverName,
                               String roleId, String roleName, String roleLevel){
        if (initialized.get()){
            JSONObject info = new JSONObject();
            try {
                info.put("userId", uuid);
                info.put("unionId", unionId);
                info.put("serverId", StringUtils.filterString(serverId, ""));
                info.put("roleId", StringUtils.filterString(roleId, ""));
                logAction("REGISTER", info);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onCheckout(String orderNo, String unionId, String gameFlag, int checkoutChannel, String serverId, String serverName,
                           String currencyUnit, int currencyAmount, String productCatalog, String productCode, String roleId, String roleName,
                           String roleLevel, boolean payDiscount, String remark) {

        // The order number goes under "uuid" and gameFlag under "orderId". Amount, channel and
        // product fields are not sent.
        if (initialized.get() && payDiscount) {
            JSONObject info = new JSONObject();
            try {
                info.put("uuid", orderNo);
                info.put("unionId", unionId);
                info.put("orderId", gameFlag);
                info.put("roleId", roleId);
                logAction("COMPLETE_ORDER", info);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPurchase(String orderNo, String unionId, String gameFlag, int checkoutChannel, String serverId, String serverName, String currencyUnit, int currencyAmount, String productCatalog, String productCode, String roleId, String roleName, String roleLevel, boolean payDiscount, String remark) {

        if (initialized.get() && payDiscount) {
            Log.d(TAG, "# >>> BaiduAdAction: purchase amount:" + currencyAmount + " uuid:" + orderNo);
            if (payDiscount) {
                JSONObject info = new JSONObject();
                try {
                    // currencyAmount is sent unchanged as an int, in the same units the caller
                    // used.
                    info.put("purchase_money", currencyAmount);
                    info.put("uuid", orderNo);
                    info.put("unionId", unionId);
                    info.put("orderId", gameFlag);
                    info.put("roleId", roleId);
                    logAction("PURCHASE", info);
                }catch (JSONException e){
                    e.printStackTrace();
                    Log.d(TAG, "purchase: " + e.toString());
                }
            }
        }

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onUpdateLevel(String uuid, String unionId, String serverId, String serverName, String roleId, String roleName, String
            roleLevel) {
        // Builds the same seven-field payload as onCreateRole but sends it as "UPGRADE".
        if (initialized.get()){
            JSONObject info = new JSONObject();
            try {
                info.put("userId", uuid);
                info.put("unionId", unionId);
                info.put("serverId", StringUtils.filterString(serverId, ""));
                info.put("serverName", StringUtils.filterString(serverName, ""));
                info.put("roleId", StringUtils.filterString(roleId, ""));
                info.put("roleName", StringUtils.filterString(roleName, ""));
                info.put("roleLevel", StringUtils.filterString(roleLevel, ""));
                logAction("UPGRADE", info);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

    static {

        // The -1 to 0 transition lets the lookup run only once. If the class is missing, the
        // ClassNotFoundException is swallowed and initState stays 0, which turns every later call
        // into a no-op.
        if (BaiduActionReporter.initState.compareAndSet(-1, 0)) {
            try {
                baiduActionClass = Class.forName("com.baidu.mobads.action.BaiduAction");
                BaiduActionReporter.initState.compareAndSet(0, 1);
            } catch (ClassNotFoundException e) {
            }
        }

    }
}
