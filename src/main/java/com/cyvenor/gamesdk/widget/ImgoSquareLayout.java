/*
 * Keeps this LinearLayout square by rewriting both measure specs to one EXACTLY size before the
 * normal LinearLayout measuring runs, so children are laid out inside a square box.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 此控件为正方形, 以宽度为基准
 */
public class ImgoSquareLayout extends LinearLayout {
    public ImgoSquareLayout(Context context) {
        super(context);
    }

    public ImgoSquareLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs,0);
    }

    public ImgoSquareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A side counts as fixed only when its mode is EXACTLY and its size is positive. For
        // example, width EXACTLY 300 and height AT_MOST 500 give 300 by 300.
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            // 宽度固定
            heightSize = widthSize;
        } else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            // 高度固定
            widthSize = heightSize;
        } else {
            // 都不固定, 取小的值
            if (widthSize >= heightSize) {
                widthSize = heightSize;
            } else {
                heightSize = widthSize;
            }
        }
        // Both specs become EXACTLY so that super.onMeasure cannot stretch or shrink either side
        // away from the square.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
