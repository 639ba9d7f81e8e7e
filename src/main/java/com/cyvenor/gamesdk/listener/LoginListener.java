package com.cyvenor.gamesdk.listener;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;

/**
 * 登录监听回调
 *
 */
public interface LoginListener {
    /**
     * 登录成功
     *
     * @param userInfo 用户信息
     */
    void onLoginSuccess(ImgoGameUserInfo userInfo);

    /**
     * 登录取消
     */
    void onLoginCancel();

    /**
     * 登录失败
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onLoginFailure(int code, String message);
}
