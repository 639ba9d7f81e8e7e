/*
 * Maps each dispatcher hook onto an IActivityBridgeConnector, mostly onto the connector's
 * on-prefixed methods; the attach-base-context pair keeps its pre/post names. The connector is
 * fixed at construction, and when it is null every void hook does nothing and every boolean hook
 * returns false. Two hooks also report to FusionLogReporter whether or not a connector exists:
 * postResume calls onActivityEvent and postPause calls onActivityDestroyed, each after the
 * connector has run.
 */
package com.cyvenor.fusion.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvenor.fusion.report.FusionLogReporter;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;

public class ActivityBridge
{
    /**
     * Assigned only by the public constructor, so it is null only when null was passed there.
     */
    private IActivityBridgeConnector connector = null;

    /**
     * Private, so instances come only from the connector constructor.
     */
    private ActivityBridge()
    {

    }

    /**
     * A null connector is accepted and turns every hook into a no-op, apart from the two reporter
     * calls.
     */
    public ActivityBridge(IActivityBridgeConnector connector)
    {
        this.connector = connector;
    }

    public void preRestart(Activity activity)
    {
        if (connector != null)
            connector.onPreRestart(activity);
    }

    public void preActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        if (connector != null)
            connector.onPreActivityResult(activity, requestCode, resultCode, data);
    }

    public void preRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {
        if (connector != null)
            connector.onPreRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void preAttachBaseContext(Activity activity, Context baseContext)
    {
        if (connector != null)
            connector.preAttachBaseContext(activity, baseContext);
    }

    public void preNewIntent(Activity activity, Intent intent)
    {
        if (connector != null)
            connector.onPreNewIntent(activity, intent);
    }

    public void preConfigurationChanged(Activity activity, Configuration newConfig)
    {
        if (connector != null)
            connector.onPreConfigurationChanged(activity, newConfig);
    }

    public void preCreate(Activity activity, Bundle savedInstanceState)
    {
        if (connector != null)
            connector.onPreCreate(activity, savedInstanceState);
    }

    public void preWindowFocusChanged(Activity activity, boolean hasFocus)
    {
        if (connector != null)
            connector.onPreWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Without a connector this returns false; otherwise it returns the connector's result, which
     * the dispatcher's preKeyDown passes back unchanged.
     */
    public boolean preKeyDown(Activity activity, int keyCode, KeyEvent event)
    {
        return connector != null && connector.onPreKeyDown(activity, keyCode, event);
    }

    public void postRestart(Activity activity)
    {
        if (connector != null)
            connector.onPostRestart(activity);
    }

    public void postActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        if (connector != null)
            connector.onPostActivityResult(activity, requestCode, resultCode, data);
    }

    public void postRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {
        if (connector != null)
            connector.onPostRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void postAttachBaseContext(Activity activity, Context baseContext)
    {
        if (connector != null)
            connector.postAttachBaseContext(activity, baseContext);
    }

    public void postNewIntent(Activity activity, Intent intent)
    {
        if (connector != null)
            connector.onPostNewIntent(activity, intent);
    }

    public void postConfigurationChanged(Activity activity, Configuration newConfig)
    {
        if (connector != null)
            connector.onPostConfigurationChanged(activity, newConfig);
    }

    public void postCreate(Activity activity, Bundle savedInstanceState)
    {
        if (connector != null)
            connector.onPostCreate(activity, savedInstanceState);
    }

    public void postWindowFocusChanged(Activity activity, boolean hasFocus)
    {
        if (connector != null)
            connector.onPostWindowFocusChanged(activity, hasFocus);
    }

    public boolean postKeyDown(Activity activity, int keyCode, KeyEvent event)
    {
        return connector != null && connector.onPostKeyDown(activity, keyCode, event);
    }

    public void preStart(Activity activity)
    {
        if (connector != null)
            connector.onPreStart(activity);
    }

    /**
     * Same rule as the key-down hooks: false without a connector, otherwise the connector's
     * result.
     */
    public boolean preSaveInstanceState(Activity activity, Bundle outState)
    {
        return connector != null && connector.onPreSaveInstanceState(activity, outState);
    }

    public void postStart(Activity activity)
    {
        if (connector != null)
            connector.onPostStart(activity);
    }

    public void postSaveInstanceState(Activity activity, Bundle outState)
    {
        if (connector != null)
            connector.onPostSaveInstanceState(activity, outState);
    }

    public void preResume(Activity activity)
    {
        if (connector != null)
            connector.onPreResume(activity);
    }

    public boolean preRestoreInstanceState(Activity activity, Bundle savedInstanceState)
    {
        // Same rule as the other boolean hooks: false without a connector, otherwise the
        // connector's result.
        return connector != null && connector.onPreRestoreInstanceState(activity, savedInstanceState);
    }

    public void postResume(Activity activity)
    {
        if (connector != null)
            connector.onPostResume(activity);

        // Runs after the connector and outside the null check, so the reporter sees every
        // forwarded post-resume even with a null connector; an exception thrown by the connector
        // would skip it.
        FusionLogReporter.getInstance().onActivityEvent(activity);
    }

    public void postRestoreInstanceState(Activity activity, Bundle savedInstanceState)
    {
        if (connector != null)
            connector.onPostRestoreInstanceState(activity, savedInstanceState);
    }

    public void prePause(Activity activity)
    {
        if (connector != null)
            connector.onPrePause(activity);
    }

    public void postPause(Activity activity)
    {
        if (connector != null)
            connector.onPostPause(activity);
        // The reporter's onActivityDestroyed is reached from post-pause, not post-destroy. Like
        // the postResume report, it runs even without a connector and only after the connector
        // returns.
        FusionLogReporter.getInstance().onActivityDestroyed(activity);

    }

    public void preStop(Activity activity)
    {
        if (connector != null)
            connector.onPreStop(activity);
    }

    public void postStop(Activity activity)
    {
        if (connector != null)
            connector.onPostStop(activity);
    }

    public void preDestroy(Activity activity)
    {
        if (connector != null)
            connector.onPreDestroy(activity);
    }

    /**
     * Unlike post-pause, this hook makes no reporter call.
     */
    public void postDestroy(Activity activity)
    {
        if (connector != null)
            connector.onPostDestroy(activity);
    }

    /**
     * Returns false without a connector, so the dispatcher's preBackPressed then also returns
     * false.
     */
    public boolean preBackPressed(Activity activity)
    {
        return connector != null && connector.onPreBackPressed(activity);
    }

    public void postBackPressed(Activity activity)
    {
        if (connector != null)
            connector.onPostBackPressed(activity);
    }
}
