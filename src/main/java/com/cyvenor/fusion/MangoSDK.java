/*
 * Public entry point of the SDK, reached through getInstance. Apart from getInstance and the two
 * version methods, every method forwards straight to the Coordinator singleton with its arguments
 * unchanged, so all state lives in Coordinator, not here. The on... methods map one to one onto
 * Coordinator dispatch... methods. Feature calls such as init, login, logout, pay and exit pass on
 * the Activity and any listener or parameters as given.
 */
package com.cyvenor.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvenor.fusion.certification.CertificateListener;
import com.cyvenor.fusion.certification.QueryCertificationListener;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

public class MangoSDK {
    private static final String TAG = MangoSDK.class.getSimpleName();


    /**
     * Hide the default constructor.
     */
    @KeepIt
    private MangoSDK() {
    }

    /**
     * Lazy holder idiom: the JVM initializes SingletonHolder, and so creates INSTANCE, once and
     * only on the first call, with no explicit locking.
     */
    @KeepIt
    public static MangoSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Takes both the Activity and its base Context and hands them to Coordinator together; nothing
     * is stored in this class.
     */
    public void attachBaseContext(Activity activity, Context base) {
        Coordinator.getInstance().dispatchAttachBaseContext(activity, base);
    }

    public void exit(Activity activity, IMangoExitListener callback) {
        Coordinator.getInstance().exit(activity, callback);
    }

    public Activity getActivity() {
        return Coordinator.getInstance().getActivity();
    }

    public String getAppId() {
        return Coordinator.getInstance().getAppId();
    }

    public String getAppKey() {
        return Coordinator.getInstance().getAppKey();
    }

    public String getChannelId() {
        return Coordinator.getInstance().getChannelId();
    }

    public Context getContext() {
        return Coordinator.getInstance().getContext();
    }

    /**
     * Each call asks Coordinator.createToken for the token instead of caching one here.
     */
    public MangoToken getMangoToken() {
        return Coordinator.getInstance().createToken();
    }

    public void init(Activity activity, IMangoListener listener) {
        Coordinator.getInstance().initialize(activity, listener);
    }

    /**
     * Forwards to Coordinator.killProcess; the public and Coordinator names differ, as with
     * openCertificate/certify and submitExtraData/reportExtraData below.
     */
    public void killAppProcesses() {
        Coordinator.getInstance().killProcess();
    }

    public void login(Activity activity) {
        Coordinator.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        Coordinator.getInstance().logout(activity);
    }

    /**
     * The on... methods from here on forward each callback to the Coordinator method with the same
     * name plus a dispatch prefix, passing every argument through unchanged.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Coordinator.getInstance().dispatchOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        Coordinator.getInstance().dispatchOnBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Coordinator.getInstance().dispatchOnConfigurationChanged(activity, newConfig);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Coordinator.getInstance().dispatchOnCreate(activity, savedInstanceState);
    }

    public void onDestroy(Activity activity) {
        Coordinator.getInstance().dispatchOnDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Coordinator.getInstance().dispatchOnNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        Coordinator.getInstance().dispatchOnPause(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Coordinator.getInstance().dispatchOnRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        Coordinator.getInstance().dispatchOnRestart(activity);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        Coordinator.getInstance().dispatchOnRestoreInstanceState(activity, savedInstanceState);
    }

    public void onResume(Activity activity) {
        Coordinator.getInstance().dispatchOnResume(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Coordinator.getInstance().dispatchOnSaveInstanceState(activity, outState);
    }

    public void onStart(Activity activity) {
        Coordinator.getInstance().dispatchOnStart(activity);
    }

    public void onStop(Activity activity) {
        Coordinator.getInstance().dispatchOnStop(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Coordinator.getInstance().dispatchOnWindowFocusChanged(activity, hasFocus);
    }

    public void openCertificate(Activity activity, CertificateListener listener) {
        // Maps to Coordinator.certify; the listener is passed on as given.
        Coordinator.getInstance().certify(activity, listener);
    }

    public void pay(Activity activity, PaymentParameters params) {
        Coordinator.getInstance().pay(activity, params);
    }

    public void queryCertification(Activity activity, QueryCertificationListener listener) {
        Coordinator.getInstance().queryCertification(activity, listener);
    }

    public void submitExtraData(Activity activity, ExtraDataParameters params) {
        // Maps to Coordinator.reportExtraData, not to a method named submitExtraData.
        Coordinator.getInstance().reportExtraData(activity, params);
    }

    /**
     * Gets the internal SDK version code.
     *
     * @return An integer that represents the SDK version code
     */
    public int versionCode() {
        // Computed by VersionInfo from the version name on each call; no Coordinator state is
        // involved, so it works before init.
        return VersionInfo.getVersionCode();
    }

    /**
     * Gets the internal SDK version name.
     *
     * @return A string that represents the SDK version name.
     */
    public String versionName() {
        return VersionInfo.getVersionName();
    }


    /**
     * Holds the single MangoSDK instance; the private constructor keeps other code from creating
     * more.
     */
    private static class SingletonHolder {
        private static final MangoSDK INSTANCE = new MangoSDK();
    }
}
