package com.cyvenor.gamesdk.widget.swipelist;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    /**
     * 获取当前item是否支持滑动
     *
     * @param position 索引
     * @return true：支持 false：不支持，默认true
     */
    public boolean getSwipEnableByPosition(int position) {
        // Every position can swipe unless a subclass overrides this per position.
        return true;
    }
}
