/*
 * Adapts the Activity lifecycle callbacks of IActivityBridgeConnector onto the game SDK singleton.
 * Every pre hook does nothing, and those that return a boolean return false. Post hooks log the
 * event under TAG and pass the same arguments to the matching ImgoGameSDK.getInstance() method.
 * The create hook also marks ImgoSDK ready before the game SDK sees onCreate. Key-down is not
 * forwarded, and the new-intent hook forwards without logging.
 */
package com.cyvenor.fusion.universal.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.platform.ImgoSDK;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;

/**
 * 连接器 - 代理 Activity 生命周期回调
 *
 */
@KeepIt
public class ActivityBridgeConnector implements IActivityBridgeConnector {
    private static final String TAG = ActivityBridgeConnector.class.getSimpleName();

    /**
     * Public no-argument constructor marked KeepIt; the class holds no state, so any instance
     * behaves the same.
     */
    @KeepIt
    public ActivityBridgeConnector() {

    }

    @Override
    public void preAttachBaseContext(Activity activity, Context newBase) {

    }

    @Override
    public void postAttachBaseContext(Activity activity, Context newBase) {

    }

    @Override
    public void onPreCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onPostCreate(Activity activity, Bundle savedInstanceState) {
        // Each logging post hook writes a line of this shape, "# >>> [P] " plus the callback name,
        // before handing off.
        Log.i(TAG, "# >>> [P] onCreate");

        // ImgoSDK is told the platform is ready before ImgoGameSDK.onCreate runs; swapping these
        // two calls changes which singleton sees the activity's creation first.
        ImgoSDK.getInstance().onPlatformReady();

        // The saved-state bundle is passed through as received, so it may be null on a first
        // launch.
        ImgoGameSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onPreRestart(Activity activity) {

    }

    @Override
    public void onPostRestart(Activity activity) {
        Log.i(TAG, "# >>> [P] onRestart");
        ImgoGameSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onPreStart(Activity activity) {

    }

    @Override
    public void onPostStart(Activity activity) {
        Log.i(TAG, "# >>> [P] onStart");
        ImgoGameSDK.getInstance().onStart(activity);
    }

    @Override
    public void onPreResume(Activity activity) {

    }

    @Override
    public void onPostResume(Activity activity) {
        Log.i(TAG, "# >>> [P] onResume");
        ImgoGameSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPrePause(Activity activity) {

    }

    @Override
    public void onPostPause(Activity activity) {
        Log.i(TAG, "# >>> [P] onPause");
        ImgoGameSDK.getInstance().onPause(activity);
    }

    @Override
    public void onPreStop(Activity activity) {

    }

    @Override
    public void onPostStop(Activity activity) {
        Log.i(TAG, "# >>> [P] onStop");
        ImgoGameSDK.getInstance().onStop(activity);
    }

    /**
     * Returns false for every input; the bundle is not read here and reaches the game SDK only in
     * the post hook.
     */
    @SuppressWarnings("all")
    @Override
    public boolean onPreRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        // 恢复被异常中断的Activity存档
        return false;
    }

    @Override
    public void onPostRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "# >>> [P] onRestoreInstanceState");
        ImgoGameSDK.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void onPreConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onPostConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.i(TAG, "# >>> [P] onConfigurationChanged");
        ImgoGameSDK.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * Returns false unconditionally; the SDK sees the back press only afterwards, through
     * onPostBackPressed.
     */
    @Override
    public boolean onPreBackPressed(Activity activity) {
        // 控制是否允许 Activity 回退
        return false;
    }

    @Override
    public void onPostBackPressed(Activity activity) {
        Log.i(TAG, "# >>> [P] onBackPressed");
        ImgoGameSDK.getInstance().onBackPressed(activity);
    }

    /**
     * Writes nothing to outState and returns false; anything the game SDK saves is added in
     * onPostSaveInstanceState.
     */
    @Override
    public boolean onPreSaveInstanceState(Activity activity, Bundle outState) {
        return false;
    }

    @Override
    public void onPostSaveInstanceState(Activity activity, Bundle outState) {
        Log.i(TAG, "# >>> [P] onSaveInstanceState");
        ImgoGameSDK.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onPreRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPostRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "# >>> [P] onRequestPermissionsResult");
        // The request code and both arrays go through unchanged and in order, so index i of
        // permissions still pairs with index i of grantResults.
        ImgoGameSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onPreWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onPostWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.i(TAG, "# >>> [P] onWindowFocusChanged");
        ImgoGameSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onPreActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPostActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "# >>> [P] onActivityResult");
        // Results are forwarded for every request code; no filtering by requestCode or resultCode
        // happens here.
        ImgoGameSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean onPreKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // 控制拦截事件
        return false;
    }

    /**
     * Returns false without calling the SDK, so key-down events reach neither the game SDK nor
     * this class's log.
     */
    @Override
    public boolean onPostKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPreNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPostNewIntent(Activity activity, Intent intent) {
        // Unlike the other forwarding post hooks, this one writes no log line before passing the
        // intent on.
        ImgoGameSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onPreDestroy(Activity activity) {

    }

    @Override
    public void onPostDestroy(Activity activity) {
        Log.i(TAG, "# >>> [P] onDestroy");
        ImgoGameSDK.getInstance().onDestroy(activity);
    }

}
