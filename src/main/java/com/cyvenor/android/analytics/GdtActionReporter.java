/*
 * Reports game events to an ad-action library that is reached only through reflection, using two
 * classes: a main class for init and generic logAction calls, and a utility class with one static
 * method per event. The static block looks up both classes; init() reads two manifest meta-data
 * values, calls the main class's init and sets the shared static initialized flag. Each event
 * method checks that flag, then either calls logAction with an optional JSONObject or calls the
 * matching utility method, and catches every reflection failure. The START_APP action is tracked
 * per instance and sent on the first activity resume after init.
 */
package com.cyvenor.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.gamesdk.util.UserInterfaceHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@SuppressWarnings({"unused", "ConstantConditions"})
public class GdtActionReporter implements ActionReporter {
    private final static String TAG = GdtActionReporter.class.getSimpleName();

    // Same states as the other reporter: -1 before the static block, 0 during lookup, 1 only when
    // both classes were found.
    private static volatile AtomicInteger initState = new AtomicInteger(-1);
    private static volatile AtomicBoolean initialized = new AtomicBoolean(false);
    // actionClass can be non-null while actionUtilsClass is null if only the second lookup fails.
    // initState then stays 0, so init never runs.
    private static Class<?> actionClass;
    private static Class<?> actionUtilsClass;
    // An instance field, unlike the others, so each new reporter instance sends START_APP once on
    // its own.
    private volatile AtomicBoolean startReported = new AtomicBoolean(false);

    static {
        if (initState.compareAndSet(-1, 0)) {
            try {
                actionClass = Class.forName("com.qq.gdt.action.GDTAction");
                actionUtilsClass = Class.forName("com.qq.gdt.action.ActionUtils");
                initState.compareAndSet(0, 1);
            } catch (ClassNotFoundException e) {
            }
        }
    }

    // Only channel 2 maps to a non-empty name. For example mapChannel(2) returns "aliapp", while
    // mapChannel(1) and mapChannel(5) return "".
    private String mapChannel(int checkoutChannel) {
        String payChannel;
        switch (checkoutChannel) {
            case 1:
                payChannel = "";
                break;
            case 2:
                payChannel = "aliapp";
                break;
            default:
                payChannel = "";
                break;
        }
        return payChannel;
    }

    public static boolean isReady() {
        return initState.compareAndSet(1, 1);
    }

    // Returns early unless both classes were found. initialized is set only after the reflective
    // init returns normally, and empty meta-data values clear it.
    public static void init(Application application) {

        Context context = application.getApplicationContext();
        if (context == null || !isReady())
            return;
        String userActionSetId = UserInterfaceHelper.getMetaData("GDT_USER_ACTION_SET_ID");
        String appSecretKey = UserInterfaceHelper.getMetaData("GDT_APP_SECRET_KEY");
        if(!TextUtils.isEmpty(userActionSetId) && !TextUtils.isEmpty(appSecretKey)) {
            try {
                actionClass.getMethod("init", Context.class, String.class, String.class)
                        .invoke(null, context, userActionSetId, appSecretKey);
                Log.d(TAG, "# >>> GDT: init userActionSetId:" + userActionSetId);
                initialized.set(true);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        } else {
            initialized.set(false);
        }
    }

    // Sends an action with a null parameter object; used here only for START_APP.
    private void reportAction(@NonNull String actionType) {
        if (initialized.get())
            logAction(actionType, null);
    }

    // Looks up logAction(String, JSONObject) on every call, and reflection failures are only
    // printed.
    private void logAction(@NonNull String actionType, JSONObject param) {
        if (initialized.get() && actionClass != null) {
            Log.d(TAG, "# >>> GDT: action: " + actionType);
            try {
                actionClass.getMethod("logAction", String.class, JSONObject.class)
                        .invoke(null, actionType, param);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLogin(int userChannel, @Nullable String uuid, String unionId, String platformToken, boolean refresh, String userData) {

        // The channel is sent as a decimal string (for example 4 becomes "4"). Because of the
        // check above, refresh is always true when it is passed on.
        if (initialized.get() && refresh && actionUtilsClass != null) {

            try {
                actionUtilsClass.getMethod("onLogin", String.class, boolean.class)
                        .invoke(null, String.valueOf(userChannel), refresh);
                Log.d(TAG, "");
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }

    }

    // Ignores all of its arguments and always reports a successful registration with an empty
    // account type.
    public void reportRegister(String uuid, String unionId, String serverId, String serverName,
                               String roleId, String roleName, String roleLevel) {
        if (initialized.get()) {
            callRegister("", true);
        }
    }

    // Checks neither initialized nor actionUtilsClass itself. It relies on its caller:
    // reportRegister calls it only when initialized, and that state implies both classes were
    // found.
    private static void callRegister(String accountType, boolean registerSuccess) {
        try {
            actionUtilsClass.getMethod("onRegister", String.class, boolean.class)
                    .invoke(null, accountType, registerSuccess);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateRole(String uuid, String unionId, String serverId, String serverName,
                             String roleId, String roleName, String roleLevel) {
        if (initialized.get() && actionUtilsClass != null) {

            // The registration is reported before the role creation, so one call produces two
            // library events.
            reportRegister(uuid, unionId, serverId, serverName, roleId, roleName, roleLevel);

            try {
                actionUtilsClass.getMethod("onCreateRole", String.class)
                        .invoke(null, roleName);
                Log.d(TAG, "# >>> GDT: onCreateRole: " + roleName);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                Log.d(TAG, "# >>> GDT: onCreateRole: " + e.toString());
            }
        }

    }


    @Override
    public void onUpdateLevel(String uuid, String unionId, String serverId, String serverName,
                              String roleId, String roleName, String roleLevel) {
        if (initialized.get() && actionUtilsClass != null) {

            try {
                // roleLevel must parse as a decimal int: "12" is sent as 12. A null or non-numeric
                // value throws NumberFormatException, which is caught and logged, and no level is
                // reported.
                actionUtilsClass.getMethod("onUpdateLevel", int.class)
                        .invoke(null, Integer.parseInt(roleLevel));
                Log.d(TAG, "# >>> GDT: onUpdateLevel: " + roleLevel);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | NumberFormatException e) {
                e.printStackTrace();
                Log.e(TAG, "# >>> GDT: onUpdateLevel: " + e.toString());
            }
        }
    }


    @Override
    public void onPrepare() {

    }

    @Override
    public void onAppStart(Application application) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Because initialized is checked first, resumes that happen before init do not use up the
        // flag. Only the first resume after a successful init sends START_APP.
        if (initialized.get() && startReported.compareAndSet(false, true))
            reportAction("START_APP");
    }

    @Override
    public void onCheckout(String orderNo, String unionId, String gameFlag, int checkoutChannel, String serverId,
                           String serverName, String currencyUnit, int currencyAmount, String productCatalog,
                           String productCode, String roleId, String roleName, String roleLevel, boolean payDiscount, String remark) {

        if (initialized.get() && payDiscount && actionUtilsClass != null) {
            try {
                actionUtilsClass.getMethod("onCheckout", String.class, String.class, String.class, int.class, boolean.class, String.class, String.class, boolean.class)
                        .invoke(null, serverName, serverName, serverId, 1, false, "", "", payDiscount);
                Log.d(TAG, "# >>> GDT: onCheckout: " + gameFlag);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                Log.d(TAG, "# >>> GDT: onCheckout: " + e.toString());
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
    public void onPurchase(String orderNo, String unionId, String gameFlag, int checkoutChannel, String serverId,
                           String serverName, String currencyUnit, int currencyAmount, String productCatalog,
                           String productCode, String roleId, String roleName, String roleLevel, boolean payDiscount, String remark) {

        if (initialized.get() && payDiscount && actionUtilsClass != null) {
            try {
                actionUtilsClass.getMethod("onPurchase", String.class, String.class, String.class, int.class, String.class, String.class, int.class, boolean.class)
                        .invoke(null, serverName, serverName, serverId, 1, mapChannel(checkoutChannel), "", currencyAmount, payDiscount);
                Log.d(TAG, "# >>> GDT: onPurchase: " + gameFlag);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                Log.d(TAG, "# >>> GDT: onPurchase: " + e.toString());
            }
        }

    }
}
