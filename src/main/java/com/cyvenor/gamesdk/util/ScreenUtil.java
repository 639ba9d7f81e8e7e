/*
 * Converts dp to pixels rounded to the nearest pixel, so 10dp at density 2.75 gives 27.5 + 0.5,
 * truncated to 28. Also reports portrait orientation from the current configuration.
 */
package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
