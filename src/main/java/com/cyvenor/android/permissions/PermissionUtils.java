/*
 * Checks and requests Android runtime permissions across API levels. Each wrapper first looks up
 * the support-library helper (PermissionChecker, AppOpsManagerCompat or ActivityCompat) by
 * reflection and invokes it. If the lookup or the call fails, it logs and falls back to the
 * platform API on levels that have it, or else to a fixed default. hasSelfPermissions skips
 * permissions whose minimum API level in the table is above the running one and checks the rest
 * through isPermissionGranted. On one manufacturer's ROM from API 23, that check also requires the
 * permission's app-op to be allowed.
 */
package com.cyvenor.android.permissions;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.cyvenor.android.annotation.KeepIt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 权限操作工具类
 */

public final class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * Minimum API level for each listed permission; any permission missing from the table is
     * treated as available on every level.
     */
    private static final ConcurrentHashMap<String, Integer> minSdkByPermission = new ConcurrentHashMap<>(8);

    static {
        minSdkByPermission.put("com.android.voicemail.permission.ADD_VOICEMAIL", 14);
        minSdkByPermission.put("android.permission.BODY_SENSORS", 20);
        minSdkByPermission.put("android.permission.READ_CALL_LOG", 16);
        minSdkByPermission.put("android.permission.READ_EXTERNAL_STORAGE", 16);
        minSdkByPermission.put("android.permission.USE_SIP", 9);
        minSdkByPermission.put("android.permission.WRITE_CALL_LOG", 16);

        minSdkByPermission.put("android.permission.SYSTEM_ALERT_WINDOW", 23);
        minSdkByPermission.put("android.permission.WRITE_SETTINGS", 23);
    }

    @KeepIt
    private PermissionUtils() {
    }

    /**
     * Returns the app-op name for a permission, or null. When reflection fails on a device below
     * API 23, there is no fallback and the result is null.
     */
    public static String permissionToOp(String permission) {
        String op = null;
        try {
            // Resolved at runtime, so the same code runs whether or not the support library is
            // packaged.
            Class AppOpsManagerCompat = Class.forName("android.support.v4.app.AppOpsManagerCompat");

            Method permissionToOp = AppOpsManagerCompat.getMethod("permissionToOp", String.class);

            op = (String) permissionToOp.invoke(null, permission);
            return op;
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        }

        Log.w(TAG, "AppOpsManagerCompat.permissionToOp failed! try permissionToOp");

        // AppOpsManager.permissionToOp exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            op = AppOpsManager.permissionToOp(permission);
        }
        return op;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        boolean granted = false;
        // Every device below API 23, and any device whose manufacturer string differs from the one
        // named here, uses the plain check; a RuntimeException from that check counts as not
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !"Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            try {
                granted = checkSelfPermissionWrapper(context, permission) == PackageManager.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                granted = false;
            }
        } else {
            granted = checkXiaomiPermission(context, permission);
        }
        return granted;
    }

    // 小米 ROM 上同时检查 AppOps 与 checkSelfPermission 的结果
    private static boolean checkXiaomiPermission(Context context, String permission) {
        // Starts as true, so a permission with no app-op (op is null) counts as granted without
        // any further check.
        boolean granted = true;
        try {
            String op = permissionToOp(permission);
            if (op != null) {

                // The mode returned by noteOp and the permission check must both pass; any
                // exception along the way counts as not granted.
                int mode = noteOpWrapper(context, op, Process.myUid(), context.getPackageName());

                int result = checkSelfPermissionWrapper(context, permission);

                if (mode != AppOpsManager.MODE_ALLOWED || result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        } catch (Exception e) {
            granted = false;
            e.printStackTrace();
        }
        return granted;
    }

    private static boolean isAvailableOnSdk(String permission) {
        // For example, READ_CALL_LOG maps to 16, so on API 15 it is skipped by hasSelfPermissions
        // and treated as held.
        Integer min = minSdkByPermission.get(permission);
        return min == null || Build.VERSION.SDK_INT >= min;
    }

    /**
     * 使用反射的方式进行判断是否包含 checkSelfPermission 的方法
     *
     * @return 返回是否包含 PermissionChecker.checkSelfPermission 方法
     */
    @KeepIt
    public static boolean hasCheckSelfPermission() {
        // Returns true when the support PermissionChecker method is found; otherwise returns true
        // only on API 23 and above.
        final String className = "android.support.v4.content.PermissionChecker";
        try {
            Class PermissionChecker = Class.forName(className);

            Method checkSelfPermission = PermissionChecker.getMethod("checkSelfPermission", Context.class, String.class);
            if (checkSelfPermission != null) {
                return true;
            }
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (RuntimeException e) {

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    /**
     * InvocationTargetException also covers failures thrown inside the support method itself.
     * Below API 23 the fallback reports PERMISSION_GRANTED, since permissions there are granted at
     * install time.
     */
    @KeepIt
    public static int checkSelfPermissionWrapper(Context context, String permission) {
        final String className = "android.support.v4.content.PermissionChecker";
        try {
            Class PermissionChecker = Class.forName(className);

            Method checkSelfPermission = PermissionChecker.getMethod("checkSelfPermission", Context.class, String.class);

            Integer result = (Integer) checkSelfPermission.invoke(null, context, permission);
            return result.intValue();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException <PermissionChecker>");
        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        } catch (RuntimeException e) {

        }

        Log.w(TAG, "PermissionChecker.checkSelfPermission failed! try checkSelfPermission");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission);
        } else {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns false at the first available permission that is not granted; an empty argument list
     * gives true.
     */
    @KeepIt
    public static boolean hasSelfPermissions(Context context, String... perms) {
        boolean result = true;
        for (String perm : perms) {
            if (isAvailableOnSdk(perm) && !isPermissionGranted(context, perm)) {
                return false;
            }
        }
        return result;
    }

    /**
     * Returns the app-op mode. Without the support class, it uses AppOpsManager from API 19
     * (KitKat) and returns MODE_IGNORED below that.
     */
    @KeepIt
    public static int noteOpWrapper(Context context, String op, int uid, String packageName) {
        final String className = "android.support.v4.app.AppOpsManagerCompat";
        try {
            Class AppOpsManagerCompat = Class.forName(className);

            Method noteOp = AppOpsManagerCompat.getMethod("noteOp", Context.class, String.class, int.class, String.class);

            Integer result = (Integer) noteOp.invoke(null, context, op, uid, packageName);
            return result.intValue();
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        }

        Log.w(TAG, "AppOpsManagerCompat.noteOp failed! try noteOp");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return manager.noteOp(op, uid, packageName);
        } else {
            return AppOpsManager.MODE_IGNORED;
        }
    }

    /**
     * Below API 23, if the support class is missing, nothing is requested and no result callback
     * follows.
     */
    @KeepIt
    public static void requestPermissionsWrapper(final Activity activity, final String[] permissions, final int requestCode) {
        String className = "android.support.v4.app.ActivityCompat";
        try {
            Class ActivityCompat = Class.forName(className);

            Method requestPermissions = ActivityCompat.getMethod("requestPermissions", Activity.class, String[].class, int.class);

            requestPermissions.invoke(null, activity, permissions, requestCode);
            return;
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        }

        Log.w(TAG, "ActivityCompat.requestPermissions failed! try requestPermissions");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * True as soon as any one permission needs a rationale; an empty list gives false.
     */
    @KeepIt
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        boolean result = false;
        for (String permission : permissions) {
            boolean r = shouldShowRequestPermissionRationaleWrapper(activity, permission);
            if (r) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Below API 23, without the support class, this always returns false.
     */
    @KeepIt
    public static boolean shouldShowRequestPermissionRationaleWrapper(Activity activity, String permission) {
        String className = "android.support.v4.app.ActivityCompat";
        try {
            Class ActivityCompat = Class.forName(className);

            Method shouldShowRequestPermissionRationale = ActivityCompat.getMethod("shouldShowRequestPermissionRationale", Activity.class, String.class);

            // The reflective result is an Object and is unboxed to boolean here.
            return (boolean) shouldShowRequestPermissionRationale.invoke(null, activity, permission);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        }

        Log.w(TAG, "ActivityCompat.shouldShowRequestPermissionRationale failed! try shouldShowRequestPermissionRationale");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @param grantResults The grant results for the permissions
     * @return Returns true if all permissions have been granted.
     */
    @KeepIt
    public static boolean verifyPermissions(int... grantResults) {
        // At least one result must be checked.
        if (grantResults.length == 0) {
            // An empty result array counts as not granted, so a cancelled request is not mistaken
            // for approval.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
