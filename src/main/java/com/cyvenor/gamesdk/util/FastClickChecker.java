/*
 * Detects a repeated tap on the same view within a given interval, keeping a single last-click
 * record shared by all views.
 */
package com.cyvenor.gamesdk.util;

import android.os.SystemClock;
import android.view.View;

public final class FastClickChecker {

    private static volatile long sLastClickTime;
    private static volatile int sLastClickViewId;

    private FastClickChecker() {
        throw new AssertionError();
    }

    public static boolean isFastDoubleClick(View v, long interval) {
        int viewId = v.getId();
        long time = SystemClock.elapsedRealtime();
        long timeDiff = Math.abs(time - sLastClickTime);
        // A tap on another view, or after the interval, replaces the record; a fast repeat returns
        // true without updating it, so the window counts from the last accepted tap.
        if (timeDiff < interval && viewId == sLastClickViewId) {
            return true;
        } else {
            sLastClickTime = time;
            sLastClickViewId = viewId;
            return false;
        }
    }
}
