/*
 * Receives Activity lifecycle, result, permission, intent and configuration events and passes each
 * one to a single ActivityBridge. The bridge is built from a connector in setConnector, and the
 * same bridge is handed to ActivityLifecycleDispatcher, so both forward to one object. Until
 * setConnector runs, every method does nothing, because each call first checks that the bridge
 * exists. Each public method makes exactly one bridge call with its arguments unchanged. When
 * editing a method, check which bridge method it targets rather than assuming it from the names.
 */
package com.cyvenor.fusion.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cyvenor.fusion.activity.ActivityLifecycleDispatcher;
import com.cyvenor.fusion.bridge.ActivityBridge;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;

public class ActivityLifecycleProxy {
    private static final String TAG = ActivityLifecycleProxy.class.getSimpleName();

    /**
     * Null until setConnector runs. Events that arrive earlier are dropped silently, not queued,
     * so the connector has to be set before the first Activity callback that matters.
     */
    private ActivityBridge delegate = null;


    public void onActivityCreate(Activity activity) {
        if (delegate != null) {
            delegate.postRestart(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (delegate != null) {
            delegate.postActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (delegate != null) {
            delegate.postRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onAttachContext(Activity activity, Context context) {
        if (delegate != null) {
            delegate.postAttachBaseContext(activity, context);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (delegate != null) {
            delegate.postNewIntent(activity, intent);
        }
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        if (delegate != null) {
            delegate.postConfigurationChanged(activity, newConfig);
        }
    }

    public void onSaveState(Activity activity, Bundle savedInstanceState) {
        if (delegate != null) {
            delegate.postCreate(activity, savedInstanceState);
        }
    }

    public void onMultiWindowChanged(Activity activity, boolean isInMultiWindowMode) {
        if (delegate != null) {
            delegate.postWindowFocusChanged(activity, isInMultiWindowMode);
        }
    }

    /**
     * Each call builds a fresh bridge and replaces both this proxy's bridge and the dispatcher's.
     * The earlier bridge is then no longer used by either of them.
     */
    public void setConnector(IActivityBridgeConnector connector) {
        Log.i(TAG, "# >>> [F] SATBC");
        delegate = new ActivityBridge(connector);

        ActivityLifecycleDispatcher.get().setBridge(delegate);
    }

    //****************** life cycle ******************//

    public void onActivityStart(Activity activity) {
        if (delegate != null) {
            delegate.postStart(activity);
        }
    }

    public void onActivityRestoreState(Activity activity, Bundle savedInstanceState) {
        if (delegate != null) {
            delegate.postSaveInstanceState(activity, savedInstanceState);
        }
    }

    public void onActivityPause(Activity activity) {
        if (delegate != null) {
            delegate.postResume(activity);
        }
    }

    public void onActivitySaveState(Activity activity, Bundle outState) {
        if (delegate != null) {
            delegate.postRestoreInstanceState(activity, outState);
        }
    }

    public void onActivityResume(Activity activity) {
        if (delegate != null) {
            delegate.postPause(activity);
        }
    }

    public void onActivityStop(Activity activity) {
        if (delegate != null) {
            delegate.postStop(activity);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        if (delegate != null) {
            delegate.postDestroy(activity);
        }
    }

    public void onActivityFinish(Activity activity) {
        if (delegate != null) {
            delegate.postBackPressed(activity);
        }
    }
}
