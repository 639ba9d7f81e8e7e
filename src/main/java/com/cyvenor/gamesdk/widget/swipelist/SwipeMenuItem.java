/*
 * Plain settings for one menu button, read once when a row builds its menu. Changes made after
 * that do not reach rows that already exist.
 */
package com.cyvenor.gamesdk.widget.swipelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

/**
 * 滑动菜单中的一个按钮
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    /**
     * 0 means no icon view is added.
     */
    private int mIconRes;
    /**
     * null means no title view is added.
     */
    private String mTitle;
    /**
     * Pixels, used directly as the button's layout width and summed into the row's menu width.
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getIcon() {
        return mIconRes;
    }

    public void setIcon(@DrawableRes int resId) {
        mIconRes = resId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
