/*
 * Hides the system bars through decor-view flags; a null activity or window does nothing.
 */
package com.cyvenor.android.ui;

import android.app.Activity;
import android.view.View;

/**
 * Hides the status and navigation bars (immersive sticky).
 */
public class FullscreenHelper {

    public static void hide(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // The LAYOUT flags keep the content sized as if the bars were hidden, and STICKY brings
        // swiped bars back only briefly.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
