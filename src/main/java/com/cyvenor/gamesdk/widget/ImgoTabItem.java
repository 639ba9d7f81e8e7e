/*
 * A single tab cell that inflates its layout into itself and keeps the name text and indicator
 * view found by id. ImgoTabLayout uses its two setters to label the tab and to mark it selected.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.core.ViewUtils;

public class ImgoTabItem extends RelativeLayout{
    private TextView mTabItemName;
    private View mTabItemIndicator;

    public ImgoTabItem(Context context) {
        super(context);
        init();
    }

    public ImgoTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImgoTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The inflated views are attached directly to this RelativeLayout, and the lookups below
        // depend on the ids in that layout. Each setter skips its work if its lookup came back
        // null.
        inflate(getContext(), ResourceIds.getLayoutId("imgo_game_sdk_view_tab_item"),this);
        mTabItemName = (TextView) ViewUtils.findView(this,"id_tab_item_name");
        mTabItemIndicator = ViewUtils.findView(this,"id_tab_item_indicator");
    }

    public void changeIndicatorViewVisibility(boolean isShow){
        if (mTabItemIndicator != null){
            // INVISIBLE rather than GONE keeps the indicator's space, so toggling selection does
            // not shift the tab's layout.
            mTabItemIndicator.setVisibility(isShow?VISIBLE:INVISIBLE);
        }
    }

    public void setTabName(String name){
        if (mTabItemName != null){
            mTabItemName.setText(name);
        }
    }
}
