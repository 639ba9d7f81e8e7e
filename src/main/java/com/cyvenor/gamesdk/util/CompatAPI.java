/*
 * Hides Android version differences for floating overlay windows: picks the window type, checks
 * the draw-over-apps permission, and opens the system settings screen to request it.
 */
package com.cyvenor.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

public final class CompatAPI {
    private static final int REQUEST_DRAW_OVERLAY_CODE = 99;

    private CompatAPI() {
        throw new AssertionError();
    }

    public static int obtainSuspensionType() {
        // API 26 and later require TYPE_APPLICATION_OVERLAY; older releases use TYPE_PHONE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static int getRequestDrawOverlayCode() {
        return REQUEST_DRAW_OVERLAY_CODE;
    }

    public static boolean canDrawOverlays(Context context) {
        // Before API 23 the permission is granted at install time, so only newer releases query
        // Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requiresDrawOverlaysPermission(Context context) {
        if (!canDrawOverlays(context)) {
            try {
                Intent overlaySettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                // An activity receives a result matched by getRequestDrawOverlayCode. Any other
                // context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(overlaySettings, REQUEST_DRAW_OVERLAY_CODE);
                } else {
                    overlaySettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(overlaySettings);
                }
            } catch (Exception e) {
                // Failures, such as no screen handling the intent, are only printed.
                e.printStackTrace();
            }
        }
    }

}
