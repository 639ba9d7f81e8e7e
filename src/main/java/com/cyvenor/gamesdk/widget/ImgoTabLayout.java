/*
 * Builds a row of ImgoTabItem children from a map of tab names to starting flags and keeps one
 * selection among them. setup replaces all children with one tab per map entry, in the map's
 * iteration order. Every tab shares one click listener, which shows the clicked tab's indicator,
 * hides every other indicator and reports the clicked position to the OnTabClickedListener set
 * through setOnTabClickedListener.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvenor.gamesdk.core.ResourceIds;

import java.util.Map;

public class ImgoTabLayout extends LinearLayout {
    private InternalClickListener mInternalClickListener;
    private OnTabClickedListener mListener;
    private Map<String,Boolean> mTabConfigs;
    private LayoutParams mLayoutParams;

    public ImgoTabLayout(Context context) {
        super(context);
        init();
    }

    public ImgoTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImgoTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One LayoutParams object is shared by every added tab, and weight 1 on each splits the
        // spare space equally along the layout's orientation.
        mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mLayoutParams.weight = 1;

        // Converts 8 dp of top and bottom padding to pixels, for example 16 px at a density of 2.
        int pix = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,8,getContext().getResources().getDisplayMetrics());
        setPadding(0,pix,0,pix);

        // Dividers are drawn only between tabs, never before the first tab or after the last.
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(ResourceIds.getDrawableId("imgo_game_sdk_tab_item_divider")));
    }

    public void setOnTabClickedListener(OnTabClickedListener l){
        this.mListener = l;
    }

    public void setup(Map<String,Boolean> configs){
        mTabConfigs = configs;
        // A null or empty map returns before removeAllViews, so tabs from an earlier setup stay on
        // screen.
        if (mTabConfigs == null || mTabConfigs.isEmpty()){
            return;
        }
        mInternalClickListener = new InternalClickListener();
        removeAllViews();
        for (Map.Entry<String, Boolean> entry : mTabConfigs.entrySet()) {
            ImgoTabItem item = new ImgoTabItem(getContext());
            String name = entry.getKey();
            boolean isSkin = entry.getValue();
            item.setTabName(name);
            // The flag only sets the starting indicator, and several entries may be true; the
            // first click then leaves only one indicator shown.
            if (isSkin){
                item.changeIndicatorViewVisibility(true);
            }else {
                item.changeIndicatorViewVisibility(false);
            }
            item.setOnClickListener(mInternalClickListener == null ? new InternalClickListener():mInternalClickListener);
            addView(item,mLayoutParams);
        }
    }

    private class InternalClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            // Every child is cast to ImgoTabItem, which holds because setup clears the layout
            // before adding tabs. The index passed to the listener is the tab's child position.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (v.equals(child)){
                    ((ImgoTabItem)v).changeIndicatorViewVisibility(true);
                    if (mListener != null){
                        mListener.onTabClick(v,i);
                    }
                }else {
                    ((ImgoTabItem)child).changeIndicatorViewVisibility(false);
                }
            }
        }
    }

    public interface OnTabClickedListener{
        void onTabClick(View view, int index);
    }
}
