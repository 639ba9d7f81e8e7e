/*
 * Holds one process-wide Application, set by attach, and exposes static pass-throughs to its
 * context, files, resources, package data and system services. Each accessor calls requireAttached
 * first, so any use before attach throws NullPointerException; isAttach lets callers test for that
 * state beforehand. installCrashHandler wraps whatever default uncaught-exception handler is
 * already installed.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.crashhandler.ImgoGameSDKCrashHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * sdk 的 Application 代理
 */
public final class ImgoGameApplicationWrapper {

    /**
     * Static and overwritten by each attach call, so the last Application passed in wins.
     */
    private static Application application;

    static void installCrashHandler() {
        // Reads the current default handler and passes it to the new handler's constructor before
        // installing it. A second call therefore wraps the SDK handler in another one.
        Thread.setDefaultUncaughtExceptionHandler(new ImgoGameSDKCrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    static void attach(Application application) {
        // A null argument is rejected before assignment, so an earlier reference stays in place.
        if (application == null) {
            throw new IllegalArgumentException("Context 不能为空");
        }

        ImgoGameApplicationWrapper.application = application;
    }

    /**
     * Callers ignore the returned value and read the field directly; the call serves only as the
     * attached check.
     */
    private static Context requireAttached() {
        if (application == null) {
            throw new NullPointerException("ImgoGameApplicationWrapper is not attach to application!");
        }

        return application;
    }

    public static Context getAppContext() {
        requireAttached();

        return application.getApplicationContext();
    }

    public static Application getApplication() {
        requireAttached();

        return application;
    }

    public static ApplicationInfo getApplicationInfo() {
        requireAttached();

        return application.getApplicationInfo();
    }

    public static AssetManager getAssets() {
        requireAttached();

        return application.getAssets();
    }

    public static File getCacheDir() {
        requireAttached();

        return application.getCacheDir();
    }

    public static ContentResolver getContentResolver() {
        requireAttached();

        return application.getContentResolver();
    }

    public static File getFilesDir() {
        requireAttached();

        return application.getFilesDir();
    }

    public static Looper getMainLooper() {
        requireAttached();

        return application.getMainLooper();
    }

    public static PackageManager getPackageManager() {
        requireAttached();

        return application.getPackageManager();
    }

    public static String getPackageName() {
        requireAttached();

        return application.getPackageName();
    }

    public static Resources getResources() {
        requireAttached();

        return application.getResources();
    }

    public static SharedPreferences getSharedPreferences(String name){
        requireAttached();

        // Always opens the named preferences in MODE_PRIVATE.
        return application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Nullable
    public static Object getSystemService(String name) {
        requireAttached();

        return application.getSystemService(name);
    }

    /**
     * get the version name
     *
     * @return versionName, or an empty string if it cannot be read
     */
    public static String getVersionName() {
        // If the wrapper is not attached, this line throws rather than returning "". The
        // empty-string result covers only a null manager or a NameNotFoundException.
        PackageManager packageManager = getPackageManager();
        if (null == packageManager) {
            return "";
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAttach() {
        return application != null;
    }

    public static FileInputStream openFileInput(String name) throws FileNotFoundException {
        requireAttached();

        return application.openFileInput(name);
    }

    public static FileOutputStream openFileOutput(String name) throws FileNotFoundException {
        requireAttached();

        // MODE_PRIVATE replaces any existing contents of the named file rather than appending.
        return application.openFileOutput(name, Context.MODE_PRIVATE);
    }

    public static void startActivityWithAppContext(Intent intent) {
        requireAttached();

        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK. The flag
        // is added to the caller's own Intent object, which keeps it afterwards.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }
}
