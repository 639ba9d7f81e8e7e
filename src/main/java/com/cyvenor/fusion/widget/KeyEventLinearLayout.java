/*
 * A LinearLayout that swallows the back key: key-down and key-up for KEYCODE_BACK both return
 * true, so a back event the layout receives goes no further. Every other key is handled by
 * LinearLayout as usual. The shorter constructors chain to the three-argument one with null
 * attributes and style 0.
 */
package com.cyvenor.fusion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class KeyEventLinearLayout extends LinearLayout {
    public KeyEventLinearLayout(Context context) {
        this(context, null);
    }

    public KeyEventLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyEventLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
