/*
 * Inflates the subclass's layout, then lets the subclass bind its views. keyboardListener, when
 * called after the layout is set, shrinks the first content view to the visible window area while
 * the soft keyboard covers part of the screen.
 */
package com.ralvenor.huanling.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixlerex.tzchannellibrary.main.SDKBaseActivity;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;

/**
 * Game activity base: sets the layout, binds the views and keeps the content above the soft keyboard.
 */
public abstract class BaseActivity extends SDKBaseActivity {

    protected MyBridgeWebView myWebview;
    protected int notch_height = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews so that its view lookups find the inflated views.
        setContentView(getLayoutId());
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * 软键盘弹出时把内容高度缩到可见区域
     */
    protected void keyboardListener() {
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The last visible height that was handled. Layout changes only when this differs,
            // which stops requestLayout from re-triggering the listener endlessly.
            private int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                child.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;
                if (visibleHeight > 0 && visibleHeight != lastHeight) {
                    // For example, with a 1920 px root and 1100 px visible, the 820 gap exceeds
                    // 480, so the height becomes 1100. With 1850 visible, the gap is 70 and
                    // MATCH_PARENT is restored.
                    int fullHeight = child.getRootView().getHeight();
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    // 高度差超过四分之一屏视为软键盘弹出
                    lp.height = fullHeight - visibleHeight > fullHeight / 4 ? visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                    child.requestLayout();
                    lastHeight = visibleHeight;
                }
            }
        });
    }
}
