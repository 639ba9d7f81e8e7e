/*
 * Reports app start, role creation, level-ups, checkout, purchase and page lifecycle events to a
 * tracking agent that is reached only by reflection, so the app works without it. The constructor
 * finds the agent and config classes and the two page-lifecycle methods; every other target method
 * is looked up at each call. onAppStart builds the config and calls init, and it is the only place
 * that sets the initialized flag true. That flag gates the role, level, server and order reports,
 * while page pause and resume run whenever their methods were found. Amounts arrive in cents and
 * are converted to yuan with two decimals.
 */
package com.cyvenor.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.gamesdk.util.NumericUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

/** Reflection bridge to the Kuaishou Turbo SDK. */
public class TurboTracker implements ActionReporter {
    private static final String TAG = TurboTracker.class.getSimpleName();

    /**
     * Becomes true only after the config, init and the app-active call in onAppStart all complete.
     * A reflection failure there leaves it unchanged.
     */
    private volatile AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Static and shared by all instances; null when the classes are missing, and the null checks
     * below turn that into no-ops. Only these two methods are cached; the others are fetched with
     * getMethod on every call.
     */
    private static Method onPageResumeMethod;
    private static Method onPagePauseMethod;
    private static Class<?> turboAgentClass;
    private static Class<?> turboConfigClass;

    public TurboTracker() {
        try {
            turboAgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            // If this class is missing after the agent class was found, turboAgentClass stays set
            // but both page methods stay null. onAppStart still skips init because it checks both
            // classes.
            turboConfigClass = Class.forName("com.kwai.monitor.log.TurboConfig");
            onPageResumeMethod = turboAgentClass.getMethod("onPageResume", Activity.class);
            onPagePauseMethod = turboAgentClass.getMethod("onPagePause", Activity.class);
        } catch (ClassNotFoundException e) {
            // SDK not bundled: tracking stays disabled
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides by 100 and rounds to two decimals by way of DecimalFormat text, handing NumericUtil
     * the unrounded quotient as its second argument. For example, 1999 cents gives "19.99" and
     * then 19.99, and 5 cents gives 0.05.
     */
    private static double centsToYuan(long cents) {
        DecimalFormat df = new DecimalFormat("0.00");
        String decimal = df.format((double) cents / 100.0);

        return NumericUtil.parseDouble(decimal, (double) cents / 100.0);
    }

    /**
     * Has no null check on turboAgentClass, so it relies on onAppStart having confirmed that class
     * first. Its failures are caught here and printed, so they do not stop onAppStart from setting
     * the flag.
     */
    private static void reportAppActive() {
        try {
            Method onAppActiveMethod = turboAgentClass.getMethod("onAppActive");
            onAppActiveMethod.invoke(null);
            Log.i(TAG, "# >>> Turbo: onAppActive");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the method up on every call. A missing method or an SDK failure is printed and logged,
     * and the report is not retried.
     */
    private static void reportOrderSubmit(double amount) {
        if (turboAgentClass != null) {
            try {
                Method onOrderSubmitMethod = turboAgentClass.getMethod("onOrderSubmit", double.class);
                onOrderSubmitMethod.invoke(null, amount);
                Log.d(TAG, "# >>> Turbo: onOrderSubmit: " + amount);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                Log.e(TAG, "# >>> Turbo: onOrderSubmit: " + e.toString());
            }
        }
    }

    private static void reportRegister() {
        if (turboAgentClass != null) {
            try {
                Method onRegisterMethod = turboAgentClass.getMethod("onRegister");
                onRegisterMethod.invoke(null);
                Log.d(TAG, "# >>> Turbo: onRegister");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static void reportPay(double amount) {
        if (turboAgentClass != null) {
            try {
                Method onPayMethod = turboAgentClass.getMethod("onPay", double.class);
                onPayMethod.invoke(null, amount);
                Log.d(TAG, "# >>> Turbo: onPay: " + amount);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static void reportOrderPayed(double amount) {
        if (turboAgentClass != null) {
            try {
                Method onOrderPayedMethod = turboAgentClass.getMethod("onOrderPayed", double.class);
                onOrderPayedMethod.invoke(null, amount);
                Log.d(TAG, "# >>> Turbo: onOrderPayed: " + amount);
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
     * Runs on every activity resume whether or not init succeeded, so only the presence of the
     * cached method guards it. Catching every exception keeps lifecycle callbacks from failing.
     */
    private static void reportPageResume(Activity activity) {
        try {
            if (onPageResumeMethod != null) {
                onPageResumeMethod.invoke(null, activity);
                Log.d(TAG, "# >>> Turbo: onPageResume");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "# >>> Turbo: onPageResume: " + e.toString());
        }
    }

    private static void reportPagePause(Activity activity) {
        try {
            if (onPagePauseMethod != null) {
                onPagePauseMethod.invoke(null, activity);
                Log.d(TAG, "# >>> Turbo: onPagePause");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "# >>> Turbo: onPagePause: " + e.toString());
        }
    }

    @Override
    public void onAppStart(Application application) {
        Context context = application.getApplicationContext();
        // Requires an application context and both classes. If any is missing the method returns
        // without touching the flag, so the flag keeps its earlier value.
        if (context != null && turboAgentClass != null && turboConfigClass != null) {
            String appId = UserInterfaceHelper.getMetaData("TURBO_APP_ID");
            String appName = UserInterfaceHelper.getMetaData("TURBO_APP_NAME");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
                try {
                    // The config is created with its no-argument constructor and filled through
                    // fields, and getField finds only public ones. A missing field throws
                    // NoSuchFieldException and aborts init before the flag is set.
                    Constructor<?> declaredConstructor = turboConfigClass.getDeclaredConstructor(new Class[0]);
                    Object configObj = declaredConstructor.newInstance(new Object[0]);

                    Field context_f = turboConfigClass.getField("mContext");
                    context_f.set(configObj, context);

                    Field app_id_f = turboConfigClass.getField("mAppId");
                    app_id_f.set(configObj, appId);

                    Field app_name_f = turboConfigClass.getField("mAppName");
                    app_name_f.set(configObj, appName);

                    // Order matters: init runs with the filled config, then app-active is
                    // reported, and only then is the flag set. This way no gated report reaches
                    // the agent before init.
                    Method initMethod = turboAgentClass.getMethod("init", turboConfigClass);
                    initMethod.invoke(null, configObj);
                    Log.i(TAG, "# >>> Turbo: init appId=" + appId + ", appName=" + appName);

                    reportAppActive();

                    initialized.set(true);
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchFieldException e) {
                    e.printStackTrace();
                    Log.e(TAG, "# >>> Turbo: init: " + e.toString());
                }
            } else {
                // Missing metadata explicitly disables tracking, which also clears a flag left
                // true by an earlier successful call.
                initialized.set(false);
            }
        }
    }

    @Override
    public void onLogin(int account, @Nullable String accessToken, String uid, String gameAccount, boolean success, String deviceNo) {

    }

    @Override
    public void onCreateRole(String sdkAppId, String sessionId, String uid, String accessToken, String did, String roleName, String roleId) {
        // A role creation is reported twice: first as a registration, then as the role event
        // carrying roleName.
        if (initialized.get() && turboAgentClass != null) {
            reportRegister();
            try {
                Method onGameCreateRoleMethod = turboAgentClass.getMethod("onGameCreateRole", String.class);
                onGameCreateRoleMethod.invoke(null, roleName);
                Log.d(TAG, "# >>> Turbo: createRole roleName:" + roleName);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                Log.e(TAG, "# >>> Turbo: createRole: " + e.toString());
            }
        }
    }

    @Override
    public void onUpdateLevel(String sdkAppId, String sessionId, String uid, String accessToken, String did, String roleId, String newLevel) {
        if (initialized.get() && turboAgentClass != null) {
            try {
                Method onGameUpgradeRoleMethod = turboAgentClass.getMethod("onGameUpgradeRole", int.class);
                // The level arrives as text and must be a plain decimal integer: "12" becomes 12.
                // "Lv12" or null throws NumberFormatException, which is caught below, so no
                // level-up is sent.
                onGameUpgradeRoleMethod.invoke(null, Integer.parseInt(newLevel));
                Log.d(TAG, "# >>> Turbo: onGameUpgradeRole: " + newLevel);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NumberFormatException e) {
                e.printStackTrace();
                Log.e(TAG, "# >>> Turbo: onGameUpgradeRole: " + e.toString());
            }
        }
    }

    @Override
    public void onPrepare() {
        if (initialized.get()) {
            reportGameServer();
        }
    }

    @Override
    public void onCheckout(String sdkAppId, String sessionId, String orderId, int payType, String productId, String productName, String currency, int fee, String productDesc, String level, String playerId, String serverName, String serverId, boolean success, String deviceNo) {
        if (initialized.get()) {
            // Unlike onPurchase, this ignores the success flag and reports every checkout. The
            // amount is converted from cents to yuan.
            reportOrderSubmit(centsToYuan(fee));
        }
    }

    @Override
    public void onPurchase(String sdkAppId, String sessionId, String orderId, int payType, String productId, String productName, String currency, int fee, String productDesc, String level, String playerId, String serverName, String serverId, boolean success, String deviceNo) {
        if (initialized.get() && turboAgentClass != null) {
            try {
                // Failed purchases are dropped. A successful one sends the same yuan amount to
                // onPay and then to onOrderPayed, so 1999 cents reports 19.99 twice.
                if (success) {
                    double value = centsToYuan(fee);
                    reportPay(value);
                    reportOrderPayed(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "# >>> Turbo: purchase: " + e.toString());
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Not gated by initialized; see reportPagePause.
        reportPagePause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        reportPageResume(activity);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Loads the ServerType class by name and passes its static MixtureServer value. Field.get
     * ignores its argument for a static field, so the string passed there has no effect.
     */
    private static void reportGameServer() {
        if (turboAgentClass != null) {
            try {
                Class<?> serverTypeClass = Class.forName("com.kwai.monitor.log.ServerType");
                Field mixtureServer_f = serverTypeClass.getField("MixtureServer");
                Method onGameServerMethod = turboAgentClass.getMethod("reportGameServer", serverTypeClass);
                onGameServerMethod.invoke(null, mixtureServer_f.get("MixtureServer"));
                Log.d(TAG, "# >>> Turbo: reportGameServer");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

}
