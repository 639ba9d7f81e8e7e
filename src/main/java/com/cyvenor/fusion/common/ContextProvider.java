/*
 * Holds the Application registered through setApplication in a static field and exposes it along
 * with its context, package manager, package name, system services, label and version name. Every
 * accessor reaches checkAttached, directly or through getPackageManager. So setApplication must
 * run before any other call, or a NullPointerException is thrown.
 */
package com.cyvenor.fusion.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Context 管理，需在应用启动时进行注册
 *
 * 调用方式：ContextProvider.setApplication(this)
 *
 */
public class ContextProvider {

    /**
     * Set only by setApplication, and a later call replaces it. Every accessor reads it.
     */
    private static Application application;

    /**
     * Throws when setApplication has not run yet. The returned value is not used by the callers,
     * which read the field directly.
     */
    private static Context checkAttached() {
        if (application == null) {
            throw new NullPointerException("ContextProvider is not attach to application!");
        }
        return application;
    }

    /**
     * Looks up the label through labelRes. When the manifest label is a literal string, labelRes
     * is 0 and getString throws Resources.NotFoundException, which is caught and yields null.
     * Unlike the other accessors, this one is synchronized on the class.
     */
    public static synchronized String getAppName() {
        checkAttached();
        String appName = null;
        try {
            PackageManager packageManager = ContextProvider.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ContextProvider.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = ContextProvider.getApplication().getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            appName = null;
        }
        return appName;
    }

    public static Application getApplication() {
        checkAttached();
        return application;
    }

    public static Context getApplicationContext() {
        checkAttached();
        return application.getApplicationContext();
    }

    public static PackageManager getPackageManager() {
        checkAttached();
        return application.getPackageManager();
    }

    public static String getPackageName() {
        checkAttached();
        return application.getPackageName();
    }

    public static Object getSystemService(String name) {
        checkAttached();
        return application.getSystemService(name);
    }

    /**
     * Returns "" when the package manager is null or the package is not found.
     * PackageInfo.versionName itself can be null when the manifest sets none.
     */
    public static String getVersionName() {
        String versionName = "";
        PackageManager packageManager = getPackageManager();
        if (packageManager == null) {
            return versionName;
        } else {
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
                versionName = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionName;
        }
    }

    /**
     * 绑定 Application
     */
    public static void setApplication(Application application) {
        // Rejecting null here keeps checkAttached as the single guard for an unset field.
        if (application == null) {
            throw new IllegalArgumentException("application 不能为空");
        }
        ContextProvider.application = application;
    }
}
