/*
 * Loading overlay that inflates an SDK layout into itself and, while attached to a window,
 * swallows taps so the views beneath it cannot be clicked.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvenor.gamesdk.core.ResourceIds;

public final class ImgoLoadingFrame extends FrameLayout implements View.OnClickListener {

    public ImgoLoadingFrame(@NonNull Context context) {
        this(context, null);
    }

    public ImgoLoadingFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoLoadingFrame(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("imgo_game_sdk_layout_common_loading"), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Setting a click listener also makes the frame clickable, and that is what stops touches
        // from passing through to the views below.
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the superclass detaches, the reverse of the attach order.
        setOnClickListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // 吃点击事件
    }

}
