/*
 * Holds a channel name, cn, read from RemoteCompat once, when the single instance is first built,
 * and never refreshed.
 */
package com.cyvenor.gamesdk.channel;

import com.cyvenor.gamesdk.remote.RemoteCompat;

/**
 * 渠道信息：cn 取自游戏中心（本地缓存或游戏大厅）
 */
public final class ChannelInfo {

    private static volatile ChannelInfo instance;

    public final String cn;

    private ChannelInfo() {
        cn = RemoteCompat.getGameCenterPenetrate().cn;
    }

    public static ChannelInfo getInstance() {
        // Double-checked locking; volatile makes the built instance visible to other threads.
        if (instance == null) {
            synchronized (ChannelInfo.class) {
                if (instance == null) {
                    instance = new ChannelInfo();
                }
            }
        }
        return instance;
    }
}
