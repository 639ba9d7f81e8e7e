/*
 * Builds a horizontal ProgressBar whose filled part is a solid colour over a transparent
 * background, sized through FrameLayout parameters.
 */
package com.android.helix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressBarHelper {

    public static ProgressBar createProgressBar(Context context, int progressColor, int width, int height) {
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        applyProgressDrawable(progressBar, progressColor);
        setProgressBarSize(progressBar, width, height);

        return progressBar;
    }

    private static void applyProgressDrawable(ProgressBar progressBar, int progressColor) {
        // ClipDrawable shows its colour from the left edge in proportion to its level, which the
        // ProgressBar sets from its progress, so no track image is drawn.
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setBackgroundColor(Color.parseColor("#00000000"));
        progressBar.setProgressDrawable(drawable);
    }

    private static void setProgressBarSize(ProgressBar progressBar, int width, int height) {
        // These parameters suit a FrameLayout parent; width and height go in as given, so pixel
        // sizes or the MATCH_PARENT and WRAP_CONTENT constants work.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        progressBar.setLayoutParams(params);
    }
}
