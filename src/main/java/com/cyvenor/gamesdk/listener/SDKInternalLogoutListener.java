package com.cyvenor.gamesdk.listener;

/**
 * SDK主动注销接口
 *
 */
public interface SDKInternalLogoutListener {
    /**
     * SDK主动注销成功回调
     */
    void onSDKLogoutSuccess();

    /**
     * SDK主动注销失败回调
     */
    void onSDKLogoutFailed();
}
