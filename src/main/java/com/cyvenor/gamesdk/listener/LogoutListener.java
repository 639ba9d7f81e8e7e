package com.cyvenor.gamesdk.listener;

/**
 * 登出监听回调
 *
 */
public interface LogoutListener {
    /**
     * 登出成功
     */
    void onLogoutSuccess();

    /**
     * 登出失败
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onLogoutFailure(int code, String message);
}
