/*
 * Shows one sign-in day as a row holding a coin-count text and a date text. Both shorter
 * constructors chain into the three-argument one, which inflates the layout and caches the two
 * TextViews. The setters then only forward to those cached views.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;

/**
 * 签到天数单元
 *
 */
public class SingInCountItem extends LinearLayout {
    private TextView mCoinCountTv, mSignInDateTv;

    public SingInCountItem(Context context) {
        this(context, null);
    }

    public SingInCountItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingInCountItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout and view ids are resolved by name at run time through ResourceIds, and
        // passing this as root attaches the inflated views as children.
        inflate(context, ResourceIds.getLayoutId("imgo_game_sdk_item_signin"), this);

        mCoinCountTv = (TextView) findViewById(ResourceIds.getViewId("tv_signInIndicator_coin"));
        mSignInDateTv = (TextView) findViewById(ResourceIds.getViewId("tv_signInIndicator_date"));
    }

    public void setCoinViewEnabled(boolean isEnable) {
        mCoinCountTv.setEnabled(isEnable);
    }

    public void setCoinViewText(String text) {
        mCoinCountTv.setText(text);
    }

    public void setDateViewText(String text) {
        mSignInDateTv.setText(text);
    }
}
