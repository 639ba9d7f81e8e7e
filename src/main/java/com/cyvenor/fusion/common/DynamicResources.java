/*
 * Converts between dp, px and sp using the display density and looks up resource ids by name and
 * type in the context's own package. The named lookups route through getIdentifier, which logs a
 * warning and passes 0 through when a resource is missing.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class DynamicResources {

    private static final String TAG = DynamicResources.class.getSimpleName();

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: at density 2.75, 10 dp gives 27.5 + 0.5 = 28 and -10 dp
        // gives -27.5 - 0.5 = -28 before truncation.
        return (int) (dpValue * scale + 0.5f * (dpValue >= 0 ? 1 : -1));
    }

    public static int getIdentifier(Context context, String name, String type) {
        final int identifier = context.getResources().getIdentifier(name, type, context.getPackageName());

        return getIdentifier(name, type, identifier);
    }

    public static int getIdentifier(String name, String type, int identifier) {
        // Android reports unknown resources as 0; the value is returned unchanged after logging.
        if (identifier == 0) {
            Log.w(TAG, "# >>> [F] " + "resource " + name + ", type " + type + ", undefined.");
        }

        return identifier;
    }

    public static String getString(Context context, String name) {
        final Resources res = context.getResources();
        final int identifier = string(context, name);

        // Returns null, not an empty string, when no string resource has that name.
        return identifier != 0 ? res.getString(identifier) : null;
    }

    public static int heightPixels(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int id(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int px2sp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 before truncation, so 34 px at scaledDensity 3 gives 11.33 + 0.5, which
        // truncates to 11.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int string(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int style(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int widthPixels(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
}
