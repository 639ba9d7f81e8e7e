package com.cyvenor.gamesdk.suspension;

import android.content.Context;

/**
 * @deprecated 已废弃
 */
@Deprecated
public interface ISuspensionWindow {

    /**
     * 设置跳转用户中心的监听
     *
     * @param listener 监听
     */
    void setOnGotoUserCenterListener(IOnGotoUserCenterListener listener);

    /**
     * Activity onAttach
     *
     * @param activity 依附的Activity
     */
    void onAttach(Context activity);

    /**
     * Activity onDetach
     */
    void onDetach();

    /**
     * 显示浮窗
     *
     * @param activity 显示所在的Activity
     */
    void show(Context activity);

    /**
     * 隐藏浮窗
     */
    void hide();

    /**
     * Callback for the request to open the user center; it is registered through
     * setOnGotoUserCenterListener.
     */
    interface IOnGotoUserCenterListener {

        /**
         * 跳转用户中心
         */
        void gotoUserCenter();
    }
}
