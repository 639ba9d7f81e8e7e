/*
 * Reports each requested permission in array order from its current grant state, with no dialog
 * shown.
 */
package com.cyvenor.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Before M, permissions are granted at install: each one is reported as it stands.
 */
public class LegacyPermissionHandler implements PermissionProvider {

    @Override
    public void requestPermissions(Activity activity, String[] permissions, PermissionResultListener listener) {
        for (int i = 0; i < permissions.length; i++) {
            // last marks the final permission so the listener knows all results are in; an empty
            // array produces no calls.
            boolean last = i == permissions.length - 1;
            if (hasPermission(activity, permissions[i])) {
                listener.onPermissionGranted(permissions[i], last);
            } else {
                // Every denial is reported with true as its middle argument.
                listener.onPermissionDenied(permissions[i], true, last);
            }
        }
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
