/*
 * Holds the buttons a SwipeMenuCreator adds, in insertion order. That order is their left-to-right
 * order in the row and the index reported on click. getMenuItems returns the live list, not a
 * copy.
 */
package com.cyvenor.gamesdk.widget.swipelist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项的滑动菜单，由{@link SwipeMenuCreator}填充菜单项
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * Removes by equals, which for SwipeMenuItem means identity.
     */
    public void removeMenuItem(SwipeMenuItem item) {
        mItems.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }
}
