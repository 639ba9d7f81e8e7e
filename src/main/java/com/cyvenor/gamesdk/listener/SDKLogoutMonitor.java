package com.cyvenor.gamesdk.listener;

/**
 * SDK内部的注销的监听器
 *
 */
public interface SDKLogoutMonitor {
    /**
     * 监听
     */
    void onSDKLogout();
}
