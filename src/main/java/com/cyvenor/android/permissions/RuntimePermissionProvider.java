/*
 * Permission provider for API 23 and above. Requests are delegated to PermissionRequestActivity,
 * and checks pick an API by the app's target SDK, which is read once and cached.
 */
package com.cyvenor.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class RuntimePermissionProvider implements PermissionProvider {

    /**
     * Static cache shared by all instances; -1 means the target SDK has not been read yet.
     */
    protected static int targetSdk = -1;

    @Override
    public void requestPermissions(Activity activity, String[] permissions, PermissionResultListener listener) {
        PermissionRequestActivity.start(activity, permissions, listener);
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        boolean hasPermission = true;
        // Apps targeting 23 or later use ContextCompat's plain check. Older targets use
        // PermissionChecker, whose result also reflects app-op state.
        if (targetSdk != -1) {
            if (targetSdk >= Build.VERSION_CODES.M) {
                hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                hasPermission = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            try {
                // If the package lookup throws, targetSdk stays -1, so the next call tries the
                // lookup again, and this call reports the permission as missing.
                targetSdk = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
                if (targetSdk >= Build.VERSION_CODES.M) {
                    hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    hasPermission = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                }
            } catch (PackageManager.NameNotFoundException e) {
                hasPermission = false;
                e.printStackTrace();
            }
        }
        return hasPermission;
    }
}
