/*
 * Gates Android activity lifecycle hooks behind a bit mask and forwards the enabled ones to a
 * single ActivityBridge held by a process-wide singleton. Each pre/post pair uses two adjacent
 * bits, pre on the lower one (create is 0x4 and 0x8, destroy is 0x10 and 0x20), and no hook
 * reaches a bridge until setBridge supplies a non-null one. Forwarding the pre-create hook records
 * the activity in a static list of weak references, and forwarding the post-destroy hook drops it;
 * isTracked reads that list. The hook methods are package-private, so only code in this package
 * can drive them.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvenor.fusion.bridge.ActivityBridge;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityLifecycleDispatcher
{
    // Activities whose create callback was forwarded, until their destroy callback is forwarded
    private static final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    // Bit mask selecting which lifecycle callbacks are forwarded to the bridge
    @KeepIt
    public long FEATURE = Long.MAX_VALUE;

    /**
     * Target of every forwarded hook; null until setBridge is called, and while null no hook is
     * forwarded and no activity is recorded.
     */
    private ActivityBridge bridge;

    /**
     * Compares by identity with each referent, so two distinct but equal activities are never
     * confused; entries whose activity was collected stay in the list and never match a non-null
     * target.
     */
    private static <T> boolean containsRef(ArrayList<WeakReference<T>> refs, T target)
    {
        final int size = refs.size();
        for (int i = 0; i < size; ++i)
            if (refs.get(i).get() == target)
                return true;
        return false;
    }

    /**
     * Skips the add when the activity is already present, so repeated create hooks for one
     * instance leave a single entry.
     */
    private static <T> void addRef(ArrayList<WeakReference<T>> refs, T target)
    {
        if (!containsRef(refs, target))
            refs.add(new WeakReference<T>(target));
    }

    /**
     * Removes only the first match and stops, which is enough because addRef never stores a
     * duplicate; returns false when the activity was never recorded.
     */
    private static <T> boolean removeRef(ArrayList<WeakReference<T>> refs, T target)
    {
        final int size = refs.size();
        for (int i = 0; i < size; ++i)
            if (refs.get(i).get() == target)
            {
                refs.remove(i);
                return true;
            }
        return false;
    }

    /**
     * Private, so the only instance is the one built by SingletonHolder.
     */
    @KeepIt
    private ActivityLifecycleDispatcher()
    {
    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization guarantees
     * the instance is built once even with concurrent callers.
     */
    @KeepIt
    public static ActivityLifecycleDispatcher get()
    {
        return ActivityLifecycleDispatcher.SingletonHolder.instance;
    }

    /**
     * Each void hook has this shape: forward only when a bridge is set and its bit in FEATURE is
     * on. The default FEATURE of Long.MAX_VALUE has every bit below the sign bit set, so every
     * hook here is enabled until the mask is changed.
     */
    void preRestart(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x4000) != 0L)
            bridge.preRestart(activity);
    }

    void preActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        if (bridge != null && (FEATURE & 0x1000000L) != 0L)
            bridge.preActivityResult(activity, requestCode, resultCode, data);
    }

    void preRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {
        if (bridge != null && (FEATURE & 0x100000000L) != 0L)
            bridge.preRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    void preAttachBaseContext(Activity activity, Context context)
    {
        if (bridge != null && (FEATURE & 0x1) != 0L)
            bridge.preAttachBaseContext(activity, context);
    }

    void preNewIntent(Activity activity, Intent intent)
    {
        if (bridge != null && (FEATURE & 0x10000) != 0L)
            bridge.preNewIntent(activity, intent);
    }

    void preConfigurationChanged(Activity activity, Configuration config)
    {
        if (bridge != null && (FEATURE & 0x40000000L) != 0L)
            bridge.preConfigurationChanged(activity, config);
    }

    void preCreate(Activity activity, Bundle savedInstanceState)
    {
        // Tracking sits inside the same check as forwarding, so with bit 0x4 cleared or no bridge
        // set the activity is never recorded and isTracked later returns false for it.
        if (bridge != null && (FEATURE & 0x4L) != 0L)
        {
            // Recorded before the bridge runs, so isTracked already reports true while the
            // bridge's create handler executes.
            addRef(activities, activity);
            bridge.preCreate(activity, savedInstanceState);
        }
    }

    void preWindowFocusChanged(Activity activity, boolean hasFocus)
    {
        if (bridge != null && (FEATURE & 0x400000L) != 0L)
            bridge.preWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Hooks read the field on every call; setting null stops forwarding and tracking from then on
     * but leaves already recorded activities in the list.
     */
    public void setBridge(ActivityBridge bridge)
    {
        this.bridge = bridge;
    }

    /**
     * Boolean hooks short-circuit: with no bridge or the bit off they return false without calling
     * the bridge, otherwise they return the bridge's answer unchanged.
     */
    boolean preKeyDown(Activity activity, int keyCode, KeyEvent event)
    {
        return bridge != null && (FEATURE & 0x40000L) != 0L && bridge.preKeyDown(activity, keyCode, event);
    }

    /**
     * Needs no bridge. It is true only when at least one bit of feature is on in FEATURE and the
     * activity is currently recorded. Example: with the default mask, isTracked(a, 0x4) is true
     * between a's forwarded pre-create and forwarded post-destroy, and a feature of 0 always gives
     * false.
     */
    public boolean isTracked(Activity activity, long feature)
    {
        return (FEATURE & feature) != 0L && containsRef(activities, activity);
    }

    void postRestart(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x8000) != 0L)
            bridge.postRestart(activity);
    }

    void postActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        if (bridge != null && (FEATURE & 0x2000000L) != 0L)
            bridge.postActivityResult(activity, requestCode, resultCode, data);
    }

    void postRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {
        if (bridge != null && (FEATURE & 0x200000000L) != 0L)
            bridge.postRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    void postAttachBaseContext(Activity activity, Context context)
    {
        if (bridge != null && (FEATURE & 0x2) != 0L)
            bridge.postAttachBaseContext(activity, context);
    }

    void postNewIntent(Activity activity, Intent intent)
    {
        if (bridge != null && (FEATURE & 0x20000) != 0L)
            bridge.postNewIntent(activity, intent);
    }

    void postConfigurationChanged(Activity activity, Configuration config)
    {
        if (bridge != null && (FEATURE & 0x80000000L) != 0L)
            bridge.postConfigurationChanged(activity, config);
    }

    void postCreate(Activity activity, Bundle savedInstanceState)
    {
        if (bridge != null && (FEATURE & 0x8L) != 0L)
            bridge.postCreate(activity, savedInstanceState);
    }

    void postWindowFocusChanged(Activity activity, boolean hasFocus)
    {
        if (bridge != null && (FEATURE & 0x800000L) != 0L)
            bridge.postWindowFocusChanged(activity, hasFocus);
    }

    boolean postKeyDown(Activity activity, int keyCode, KeyEvent event)
    {
        return bridge != null && (FEATURE & 0x80000L) != 0L && bridge.postKeyDown(activity, keyCode, event);
    }

    void preStart(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x40L) != 0L)
            bridge.preStart(activity);
    }

    boolean preSaveInstanceState(Activity activity, Bundle outState)
    {
        return bridge != null && (FEATURE & 0x4000000L) != 0L && bridge.preSaveInstanceState(activity, outState);
    }

    void postStart(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x80L) != 0L)
            bridge.postStart(activity);
    }

    void postSaveInstanceState(Activity activity, Bundle outState)
    {
        if (bridge != null && (FEATURE & 0x8000000L) != 0L)
            bridge.postSaveInstanceState(activity, outState);
    }

    void preResume(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x1000L) != 0L)
            bridge.preResume(activity);
    }

    boolean preRestoreInstanceState(Activity activity, Bundle savedInstanceState)
    {
        return bridge != null && (FEATURE & 0x10000000L) != 0L && bridge.preRestoreInstanceState(activity, savedInstanceState);
    }

    void postResume(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x2000L) != 0L)
            bridge.postResume(activity);
    }

    void postRestoreInstanceState(Activity activity, Bundle savedInstanceState)
    {
        if (bridge != null && (FEATURE & 0x20000000L) != 0L)
            bridge.postRestoreInstanceState(activity, savedInstanceState);
    }

    void prePause(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x400L) != 0L)
            bridge.prePause(activity);
    }

    void postPause(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x800L) != 0L)
            bridge.postPause(activity);
    }

    void preStop(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x100L) != 0L)
            bridge.preStop(activity);
    }

    void postStop(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x200L) != 0L)
            bridge.postStop(activity);
    }

    void preDestroy(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x10L) != 0L)
            bridge.preDestroy(activity);
    }

    void postDestroy(Activity activity)
    {
        // Removal depends on bit 0x20 and a bridge, just as recording depended on bit 0x4; if
        // either is missing here the activity stays recorded.
        if (bridge != null && (FEATURE & 0x20L) != 0L)
        {
            // Removed before the bridge's post-destroy runs, so isTracked already returns false
            // inside that handler.
            removeRef(activities, activity);
            bridge.postDestroy(activity);
        }
    }

    boolean preBackPressed(Activity activity)
    {
        return bridge != null && (FEATURE & 0x100000L) != 0L && bridge.preBackPressed(activity);
    }

    void postBackPressed(Activity activity)
    {
        if (bridge != null && (FEATURE & 0x200000L) != 0L)
            bridge.postBackPressed(activity);
    }

    /**
     * The instance is created when get() first touches this nested class, not when the dispatcher
     * class itself is loaded.
     */
    private static class SingletonHolder
    {
        private static final ActivityLifecycleDispatcher instance = new ActivityLifecycleDispatcher();
    }
}
