package com.cyvenor.gamesdk.listener;

/**
 * 游戏退出回调
 *
 */
public interface ExitListener {
    /**
     * 退出
     */
    void onExit();

    /**
     * 取消退出
     */
    void onCancel();
}
