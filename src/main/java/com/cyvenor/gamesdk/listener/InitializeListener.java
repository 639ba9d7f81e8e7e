package com.cyvenor.gamesdk.listener;

/**
 * SDK的初始化监听
 *
 */
public interface InitializeListener {
    /**
     * SDK初始化成功
     */
    void onInitializeSuccess();

    /**
     * SDK初始化失败
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onInitializeFailure(int code, String message);
}
