/*
 * Declares hooks that bracket an Activity's lifecycle and callback events in pairs, one called
 * before the event and one after. Each hook receives the Activity first, followed by the same
 * arguments the matching Activity callback receives. An implementation can therefore observe or
 * add work around each step of the Activity without subclassing it.
 */
package com.cyvenor.fusion.common.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface IActivityBridgeConnector {

    /**
     * savedInstanceState is passed on as Activity.onCreate receives it, so it is null on a fresh
     * start.
     */
    void onPreCreate(Activity activity, Bundle savedInstanceState);

    void onPostCreate(Activity activity, Bundle savedInstanceState);

    void onPreStart(Activity activity);

    void onPostStart(Activity activity);

    void onPreResume(Activity activity);

    void onPostResume(Activity activity);

    void onPrePause(Activity activity);

    void onPostPause(Activity activity);

    void onPreStop(Activity activity);

    void onPostStop(Activity activity);

    void onPreDestroy(Activity activity);

    void onPostDestroy(Activity activity);

    void onPreActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onPostActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onPreNewIntent(Activity activity, Intent intent);

    void onPostNewIntent(Activity activity, Intent intent);

    void onPreRestart(Activity activity);

    void onPostRestart(Activity activity);

    void onPreConfigurationChanged(Activity activity, Configuration newConfig);

    void onPostConfigurationChanged(Activity activity, Configuration newConfig);

    void onPreRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onPostRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void preAttachBaseContext(Activity activity, Context context);

    void postAttachBaseContext(Activity activity, Context context);

    /**
     * Key-down returns a boolean from both its pre and post hooks. Back-press, save-state and
     * restore-state return a boolean only from the pre hook; their post hooks return nothing.
     */
    boolean onPreKeyDown(Activity activity, int keyCode, KeyEvent event);

    boolean onPostKeyDown(Activity activity, int keyCode, KeyEvent event);

    boolean onPreBackPressed(Activity activity);

    void onPostBackPressed(Activity activity);

    void onPreWindowFocusChanged(Activity activity, boolean hasFocus);

    void onPostWindowFocusChanged(Activity activity, boolean hasFocus);

    boolean onPreSaveInstanceState(Activity activity, Bundle outState);

    void onPostSaveInstanceState(Activity activity, Bundle outState);

    boolean onPreRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onPostRestoreInstanceState(Activity activity, Bundle savedInstanceState);

}
