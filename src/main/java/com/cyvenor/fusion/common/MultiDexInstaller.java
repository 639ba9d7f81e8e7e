/*
 * Installs MultiDex through reflection, so it works with either the androidx or the
 * support-library artifact. install decides per release and per process whether to run, consulting
 * shouldInstallMultiDex only below Lollipop. loadMultiDex then calls the first MultiDex.install it
 * can find.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 多dex接入
 *
 */
public class MultiDexInstaller {
    private static final String TAG = MultiDexInstaller.class.getName();

    /**
     * 兼容androidx和v4中的MultiDex加载方式
     *
     * @param context 上下文
     */
    private static void loadMultiDex(Context context) {
        List<String> classPack = new ArrayList<>();
        // androidx is tried before the support library; the loop breaks after the first successful
        // install call, and any failure, such as a missing class, moves on to the next name.
        classPack.add("androidx.multidex.MultiDex");
        classPack.add("android.support.multidex.MultiDex");
        for (int i = 0; i < classPack.size(); i++) {
            try {
                Class<?> clazz = Class.forName(classPack.get(i));
                Method method = clazz.getMethod("install", Context.class);
                method.invoke(null, context);
                break;
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * 判断当前进程是否需要安装MultiDex
     *
     * @param context 上下文
     * @return 是否需要安装
     */
    private static boolean shouldInstallMultiDex(Context context) {
        // Process.isIsolated() is looked up via reflection.
        try {
            // Looked up reflectively; when the method is absent or the call fails, the exception
            // is ignored and the process is treated as not isolated.
            Method isIsolated = Process.class.getMethod("isIsolated");
            Object result = isIsolated.invoke(null);
            if (result != null && result instanceof Boolean) {
                boolean isolated = (Boolean) result;
                if (isolated) {
                    // Isolated processes are skipped.
                    return false;
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException ignored) {
        }

        String processName = ProcessHelper.getCurrentProcessName(context);

        // Without a known process name the install goes ahead.
        if (processName == null) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Per-process opt-out read from manifest metadata: a process named pkg:remote is
                // skipped when pkg:remote.ignore_multidex is true.
                String ignoreKey = processName + ".ignore_multidex";
                return !applicationInfo.metaData.getBoolean(ignoreKey, false);
            }
        } catch (PackageManager.NameNotFoundException ignore) {

        }
        // Missing metadata or a failed package lookup falls back to installing.
        return true;
    }

    @KeepIt
    public static void install(Context context) {
        if (Toggles.alwaysTrue()) {
            // From Lollipop on, the per-process check is not consulted and loadMultiDex runs
            // whenever the toggle is true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !shouldInstallMultiDex(context)) {
                Log.i(TAG, "Skipping multidex installation: not needed for process.");
            } else {
                loadMultiDex(context);
                Log.i(TAG, "Completed multidex installation.");
            }
        }
    }
}
