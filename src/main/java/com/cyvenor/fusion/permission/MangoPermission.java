/*
 * Filters the given permissions down to those not yet granted and asks a PermissionProvider for
 * them. It turns the provider's per-permission callbacks into one boolean for a
 * MangoPermissionListener. The single instance comes from a lazily created holder.
 */
package com.cyvenor.fusion.permission;

import android.app.Activity;

import com.cyvenor.android.permissions.PermissionProvider;
import com.cyvenor.android.permissions.PermissionProviderFactory;
import com.cyvenor.android.permissions.PermissionResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the init step needs that are not yet granted, and reports once when
 * the last answer is in: true only when every one was granted.
 */
public class MangoPermission {

    public interface MangoPermissionListener {
        void onPermissionsComplete(boolean result);
    }

    private static class Holder {
        private static final MangoPermission INSTANCE = new MangoPermission();
    }

    public static MangoPermission getInstance() {
        return Holder.INSTANCE;
    }

    private MangoPermission() {
    }

    public void requestPermissions(Activity activity, List<String> permissions, final MangoPermissionListener listener) {
        // A new provider is made on each call.
        PermissionProvider provider = PermissionProviderFactory.create();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!provider.hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // With nothing missing, including an empty input list, the listener gets true at once on
        // the calling thread, and no request is made.
        if (missing.isEmpty()) {
            listener.onPermissionsComplete(true);
            return;
        }
        provider.requestPermissions(activity, missing.toArray(new String[0]), new PermissionResultListener() {
            // Each call gets its own listener object and flag.
            private boolean allGranted = true;

            @Override
            public void onPermissionGranted(String permission, boolean isFinalPermission) {
                // Reports the flag, so a final grant after an earlier denial still gives false.
                if (isFinalPermission) {
                    listener.onPermissionsComplete(allGranted);
                }
            }

            @Override
            public void onPermissionDenied(String permission, boolean isAlwaysDenied, boolean isFinalPermission) {
                allGranted = false;
                if (isFinalPermission) {
                    // A final denial reports false directly.
                    listener.onPermissionsComplete(false);
                }
            }
        });
    }
}
