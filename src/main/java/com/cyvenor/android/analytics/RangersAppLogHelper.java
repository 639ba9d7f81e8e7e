/*
 * Wraps an analytics library through reflection without implementing ActionReporter. The class and
 * method handles are static and filled in by the constructor, but the initialized flag belongs to
 * each instance. init() builds the library's config object from two manifest meta-data values,
 * applies fixed settings, passes it to the library's init and sets initialized. Event methods then
 * forward register and purchase events only on an initialized instance. onResume and onPause
 * forward to the library whenever their method handles were found, whether or not init has run.
 */
package com.cyvenor.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.gamesdk.util.UserInterfaceHelper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class RangersAppLogHelper {

    private static final String TAG = RangersAppLogHelper.class.getSimpleName();

    /**
     * These static handles are rewritten by every constructor call and stay null when the library
     * is absent.
     */
    private static Class<?> appLogClass;
    private static Class<?> initConfigClass;
    private static Class<?> helperClass;
    private static Method onResumeMethod = null;
    private static Method onPauseMethod = null;
    /**
     * A new instance starts false even when the static handles are already set, so each instance
     * needs its own init before it sends events.
     */
    private volatile AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * A missing class is ignored silently. If a lookup fails partway, the fields after it keep
     * whatever value they already had.
     */
    public RangersAppLogHelper() {
        try {
            appLogClass = Class.forName("com.bytedance.applog.AppLog");
            initConfigClass = Class.forName("com.bytedance.applog.InitConfig");
            helperClass = Class.forName("com.bytedance.applog.GameReportHelper");
            onResumeMethod = appLogClass.getMethod("onResume", Context.class);
            onPauseMethod = appLogClass.getMethod("onPause", Context.class);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until init has succeeded on this instance. Any exception, including one thrown
     * by the library, is printed and swallowed.
     */
    private void sendPurchaseEvent(String orderId, String goodsName, String goodsId, int goodsCount,
                                   String payChannel, String currencyUnit, boolean paySuccess, int orderAmount) {
        if (!initialized.get())
            return;
        try {
            if (helperClass != null) {
                Method method = helperClass.getMethod("onEventPurchase",
                        String.class, String.class, String.class, int.class,
                        String.class, String.class, boolean.class, int.class);
                method.invoke(null, orderId, goodsName, goodsId, goodsCount, payChannel,
                        currencyUnit, paySuccess, orderAmount);
                Log.i(TAG, "# >>> RangersAppLog: onEventPurchase: " + orderId + " , " + goodsName + " , " + goodsId
                        + " , " + goodsCount + " , " + payChannel + " , " + currencyUnit + " , "
                        + paySuccess + " , " + orderAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same guards as sendPurchaseEvent and calls the two-argument register event.
     */
    private void sendRegisterEvent(String accountType, boolean registerSuccess) {
        if (!initialized.get())
            return;
        try {
            if (helperClass != null) {
                Method method = helperClass.getMethod("onEventRegister",
                        String.class, boolean.class);
                method.invoke(null, accountType, registerSuccess);
                Log.i(TAG, "# >>> RangersAppLog: onEventRegister: " + accountType + " , " + registerSuccess);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only uPlatform 2 produces an event: a successful registration with an empty account type.
     * All other arguments are unused.
     */
    public void reportLogin(int uPlatform, String authCode, String uuid, String platformToken,
                            String platformUserId, String refer, String serverId, String serverName) {
        if (uPlatform == 2) {
            String userId = "";
            try {
                sendRegisterEvent(userId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This forward is not guarded by initialized; it runs whenever the constructor found the
     * onResume method.
     */
    public void onResume(Activity activity) {

        try {
            if (onResumeMethod != null) {
                onResumeMethod.invoke(null, activity);
                Log.i(TAG, "# >>> RangersAppLog: onResume");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the constructor found neither the config class nor the main class.
     */
    public void init(Application application) {

        Context context = application.getApplicationContext();
        if (context == null || initConfigClass == null || appLogClass == null)
            return;
        String rangersAppId = UserInterfaceHelper.getMetaData("RANGERS_APP_LOG_APP_ID");
        String rangersChannel = UserInterfaceHelper.getMetaData("RANGERS_APP_LOG_CHANNEL");

        if (!TextUtils.isEmpty(rangersAppId) && !TextUtils.isEmpty(rangersChannel)) {
            try {
                // The config is built with the two-string constructor, and all four setters run on
                // it before it is handed to the library's init.
                Object config = initConfigClass.getDeclaredConstructor(String.class, String.class).newInstance(rangersAppId, rangersChannel);
                initConfigClass.getMethod("setUriConfig", int.class).invoke(config, 0);
                initConfigClass.getMethod("setEnablePlay", boolean.class).invoke(config, true);
                initConfigClass.getMethod("setAbEnable", boolean.class).invoke(config, true);
                initConfigClass.getMethod("setAutoStart", boolean.class).invoke(config, true);
                appLogClass.getMethod("init", Context.class, initConfigClass).invoke(null, context.getApplicationContext(), config);
                Log.i(TAG, "# >>> RangersAppLog: init appId=" + rangersAppId + ", channel="+rangersChannel);
                // Any exception in the steps above skips this line, so on a fresh instance
                // initialized stays false.
                initialized.set(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            initialized.set(false);
        }

    }

    /**
     * Every payType branch yields an empty string. Most arguments are unused, and only
     * productName, productId, success and the scaled amount reach the event.
     */
    public void reportPayment(final String orderId, final String orderName,
                              final String trxId, int payType, final String productId, final String productName,
                              final String currency, final int currencyAmount, String productCatalog, final String serverId,
                              final String roleId, final String level, String demo, boolean success, String vip) {
        String _payType;
        switch (payType) {
            case 1:
                _payType = "";
                break;
            case 2:
                _payType = "";
                break;
            default:
                _payType = "";
                break;
        }
        // The amount is divided by 100 and truncated toward zero: 1999 becomes 19.99f and then 19,
        // and 50 becomes 0.
        sendPurchaseEvent("", productName, productId, 1, _payType, "", success, (int) ((float) currencyAmount / 100));
    }

    /**
     * Forwarded even before init, as long as the constructor found the onPause method.
     */
    public void onPause(Activity activity) {
        try {
            if (onPauseMethod != null) {
                onPauseMethod.invoke(null, activity);
                Log.i(TAG, "# >>> RangersAppLog: onPause");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
