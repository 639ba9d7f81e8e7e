/*
 * Measures a LinearLayout at a fixed 1.5 width-to-height ratio: onMeasure chooses a reference side
 * from the parent's specs, derives the other side, and hands both to LinearLayout as exact sizes
 * for laying out the children.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 按固定宽高比测量的 LinearLayout
 *
 */
public class ImgoRatioLayout_15 extends LinearLayout {
    private static final String TAG = "ImgoRatioLayout";
    private static final float DEFAULT_RATIO = 1.5f;
    private float mRatio = DEFAULT_RATIO;

    public ImgoRatioLayout_15(Context context) {
        this(context, null);
    }

    public ImgoRatioLayout_15(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoRatioLayout_15(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int wSpecSizeMax = MeasureSpec.getSize(widthMeasureSpec);
        final int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int hSpecSizeMax = MeasureSpec.getSize(heightMeasureSpec);
        int w;
        int h;
        // An exact width comes first: 300 px gives height 300/1.5 = 200 px.
        if (MeasureSpec.EXACTLY == wSpecMode && wSpecSizeMax > 0) {
            w = wSpecSizeMax;
            h = (int) (wSpecSizeMax / mRatio);
        } else if (MeasureSpec.EXACTLY == hSpecMode && hSpecSizeMax > 0) {
            w = (int) (hSpecSizeMax * mRatio);
            h = hSpecSizeMax;
        } else if (wSpecSizeMax < hSpecSizeMax) {
            w = wSpecSizeMax;
            h = (int) (wSpecSizeMax / mRatio);
        } else {
            w = hSpecSizeMax;
            h = (int) (hSpecSizeMax / mRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
