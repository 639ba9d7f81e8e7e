/*
 * Horizontal title bar that inflates an SDK layout into itself and exposes a title text plus back
 * and close controls. The back and close views get listener objects that drop rapid repeat taps.
 * Those objects report ComponentID.BACK or ComponentID.CLOSE to the single
 * OnComponentClickListener set here. setComponentVisible shows or hides each part by its id.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

/**
 * SDK 顶部工具条
 */
public class ImgoGameSDKBar extends LinearLayout {

    private TextView mTitleView;
    private View mCloseView;
    private View mBackView;
    /**
     * Package-private so BackClickListener and CloseClickListener can read it at each click; null
     * means taps are ignored.
     */
    OnComponentClickListener mOnComponentClickListener;

    public ImgoGameSDKBar(Context context) {
        this(context, null);
    }

    public ImgoGameSDKBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoGameSDKBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceIds.getLayoutId("imgo_game_sdk_layout_title_bar"), this);
        mTitleView = (TextView) findViewById(ResourceIds.getViewId("tv_titleBar_title"));
        mCloseView = findViewById(ResourceIds.getViewId("fl_titleBar_close"));
        mBackView = findViewById(ResourceIds.getViewId("fl_titleBar_back"));

        mBackView.setOnClickListener(new BackClickListener(this));
        mCloseView.setOnClickListener(new CloseClickListener(this));
    }

    public void setComponentVisible(int componentId, boolean show) {
        switch (componentId) {
            case ComponentID.BACK:
                // Hidden parts become INVISIBLE rather than GONE, so they keep their space and the
                // rest of the bar does not shift; unknown ids are ignored.
                UserInterfaceHelper.setVisibility(mBackView, show ? View.VISIBLE : View.INVISIBLE);
                break;
            case ComponentID.CLOSE:
                UserInterfaceHelper.setVisibility(mCloseView, show ? View.VISIBLE : View.INVISIBLE);
                break;
            case ComponentID.TITLE:
                UserInterfaceHelper.setVisibility(mTitleView, show ? View.VISIBLE : View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    public void setOnComponentClickListener(OnComponentClickListener l) {
        mOnComponentClickListener = l;
    }

    public void setTitle(@StringRes int resId) {
        // Resolves the string through the wrapper's application-wide resources, not through this
        // view's context.
        setTitle(ImgoGameApplicationWrapper.getResources().getString(resId));
    }

    public void setTitle(String text) {
        if (mTitleView != null) {
            mTitleView.setText(text);
        }
    }

    public interface OnComponentClickListener {
        void onClick(int componentId);
    }

    /**
     * Ids accepted by setComponentVisible and reported to OnComponentClickListener; TITLE only
     * controls visibility, since no click handler is attached to the title.
     */
    public static class ComponentID {
        public static final int BACK = 1;
        public static final int CLOSE = 2;
        public static final int TITLE = 3;
    }
}
