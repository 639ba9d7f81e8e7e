/*
 * Carries a rationale prompt's answer back into the permission flow. proceed re-issues the system
 * request for the stored permissions under the stored request code. cancel tells the latched
 * request to report its current permissions as denied. The activity and the request are both held
 * weakly, so either call quietly does nothing once its target has been collected.
 */
package com.cyvenor.android.permissions.request.adapter;

import android.app.Activity;

import com.cyvenor.android.permissions.callback.PermissionCallback;
import com.cyvenor.android.permissions.request.PermissionHelper;
import com.cyvenor.android.permissions.request.latch.LatchedPermissionRequest;

import java.lang.ref.WeakReference;

public class ActivityPermissionCallback implements PermissionCallback {

    private final int requestCode;
    private final WeakReference<Activity> activityRef;
    private final WeakReference<LatchedPermissionRequest> callbackRef;
    private final String[] permissions;

    public ActivityPermissionCallback(Activity activity, LatchedPermissionRequest callback, String[] permissions, int requestCode) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.callbackRef = new WeakReference<LatchedPermissionRequest>(callback);
        // Copied so later changes to the caller's array do not alter what proceed requests.
        this.permissions = permissions.clone();
        this.requestCode = requestCode;
    }

    @Override
    public void cancel() {
        LatchedPermissionRequest latchedPermissionRequest = callbackRef.get();
        if (latchedPermissionRequest != null) {
            latchedPermissionRequest.notifyCancelled();
        }
    }

    @Override
    public void proceed() {
        Activity activity = activityRef.get();
        if (activity != null) {
            PermissionHelper.requestPermissionsFromSystem(activity, permissions, requestCode);
        }
    }

}
