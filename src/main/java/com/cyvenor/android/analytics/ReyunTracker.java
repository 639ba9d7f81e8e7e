/*
 * Forwards game account, login, order and payment events to a tracking class that it finds by name
 * at run time, so the app still runs when that class is not bundled. The constructor resolves the
 * static target methods once into static fields. init reads the app key and channel from metadata
 * and starts the SDK. Each event method checks the initialized flag before calling a private
 * wrapper, and each wrapper invokes its method only if it was resolved, so a missing SDK turns
 * every report into a no-op. init must run first, since the flag starts false.
 */
package com.cyvenor.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/** Reflection bridge to the Reyun tracking SDK. */
public class ReyunTracker {
    private static final String TAG = ReyunTracker.class.getSimpleName();

    /**
     * Set only by init: true when both metadata values are present, whether or not the tracking
     * class was found. Every event method drops its event while this is false.
     */
    private volatile AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Static and shared by all instances; each new instance overwrites them with the same lookups.
     * They all stay null when the class is absent.
     */
    private static Class<?> trackingClass;
    private static Method setDebugModeMethod;
    private static Method initMethod;
    private static Method setAccountIdMethod;
    private static Method setLoginBusinessMethod;
    private static Method setOrderMethod;
    private static Method setPaymentMethod;
    private static Method exitSdkMethod;

    public ReyunTracker() {
        try {
            // If a lookup throws NoSuchMethodException, the methods resolved before it keep their
            // values and the rest stay null. The lookup order therefore decides which reports
            // still work against a partial SDK.
            trackingClass = Class.forName("com.reyun.tracking.sdk.Tracking");
            setDebugModeMethod = trackingClass.getMethod("setDebugMode", boolean.class);
            initMethod =
                    trackingClass.getMethod(
                            "initWithKeyAndChannelId", Application.class, String.class, String.class);
            setAccountIdMethod = trackingClass.getMethod("setRegisterWithAccountID", String.class);
            setLoginBusinessMethod = trackingClass.getMethod("setLoginSuccessBusiness", String.class);
            setOrderMethod = trackingClass.getMethod("setOrder", String.class, String.class, float.class);
            setPaymentMethod =
                    trackingClass.getMethod(
                            "setPayment", String.class, String.class, String.class, float.class);
            exitSdkMethod = trackingClass.getMethod("exitSdk");
        } catch (ClassNotFoundException e) {
            // SDK not bundled: tracking stays disabled
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Metadata decides both whether tracking runs and which key and channel are passed. An empty
     * or missing value for either one disables every event method below.
     */
    public void init(Application application) {
        String appKey = UserInterfaceHelper.getMetaData("TRACKING_APPKEY");
        String channel = UserInterfaceHelper.getMetaData("TRACKING_CHANNEL");
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channel)) {
            // The flag is set before the SDK call, so it stays true even if startTracking fails
            // inside its own catch.
            initialized.set(true);
            startTracking(application, appKey, channel);
            Log.i(TAG, "# >>> initWithKeyAndChannelId: " + appKey + ", " + channel);
        } else {
            initialized.set(false);
        }
    }

    /**
     * Reports the uid as the registered account only for successful registrations; the access
     * token is not forwarded.
     */
    public void onRegister(String accessToken, String uid, boolean success) {
        if (initialized.get() && success) {
            setAccountId(uid);
            LogUtil.i(TAG, "# >>> setRegisterWithAccountID: " + uid);
        }
    }

    public void onLoginSuccess(int account, @Nullable String accessToken, String uid, String gameAccount, boolean success, String deviceNo) {
        if (initialized.get()) {
            // Every login reuses onRegister with success forced to true, so the uid is reported as
            // a registered account on each login, then the login event follows. The login's own
            // success flag is not checked.
            onRegister("", uid, true);
            setLoginBusiness(uid);
            Log.i(TAG, "# >>> setLoginSuccessBusiness: " + uid);
        }
    }

    public void onOrder(String sdkAppId, String sessionId, String orderId, int payType, String productId,
                        String productName, String currency, int fee, String productDesc,
                        String level, String playerId, String serverName, String serverId, boolean success, String deviceNo) {
        if (initialized.get() && success) {
            // fee is in cents and the f suffix makes this a float division: 1999 becomes 19.99f
            // rather than the integer 19.
            reportOrder(orderId, currency, fee / 100f);
        }
    }

    public void onPayment(String sdkAppId, String sessionId, String orderId, int payType, String productId,
                          String productName, String currency, int fee, String productDesc,
                          String level, String playerId, String serverName, String serverId, boolean success,
                          String deviceNo) {
        if (initialized.get() && success) {
            // Maps the numeric pay type to a channel label: 1 gives weixinpay, 2 gives alipay, and
            // any other value, such as 3, keeps unknown.
            String payMethod = "unknown";
            switch (payType) {
                case 1:
                    payMethod = "weixinpay";
                    break;
                case 2:
                    payMethod = "alipay";
                    break;
            }
            reportPayment(orderId, payMethod, currency, fee/100f);
        }
    }

    public void onExit(Activity activity) {
        if (initialized.get()) {
            exitSdk();
            Log.i(TAG, "# >>> exitSdk");
        }
    }

    /**
     * This and the wrappers below pass null as the receiver because the target methods are static.
     * They catch every exception and only print it, so a failing SDK call never reaches the
     * caller.
     */
    private static void exitSdk() {
        try {
            if (exitSdkMethod != null) {
                exitSdkMethod.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startTracking(Application application, String appKey, String channelId) {
        try {
            if (initMethod != null) {
                // Does nothing when the class or method was not found, leaving the flag true while
                // every later call is also a no-op.
                initMethod.invoke(null, application, appKey, channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAccountId(String accountId) {
        try {
            if (setAccountIdMethod != null) {
                setAccountIdMethod.invoke(null, accountId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportOrder(String orderId, String currencyType, float amount) {
        try {
            if (setOrderMethod != null) {
                // The float amount is boxed for invoke and unboxed again to match the float
                // parameter resolved in the constructor.
                setOrderMethod.invoke(null, orderId, currencyType, amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportPayment(String transationId, String paymentType, String currencyType, float currencyAmount) {
        try {
            if (setPaymentMethod != null) {
                setPaymentMethod.invoke(null, transationId, paymentType, currencyType, currencyAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setLoginBusiness(String uid) {
        try {
            if (setLoginBusinessMethod != null) {
                setLoginBusinessMethod.invoke(null, uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
