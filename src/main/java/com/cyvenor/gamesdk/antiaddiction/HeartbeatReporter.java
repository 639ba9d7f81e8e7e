/*
 * Reports online and offline events through AnalysisApi, each stamped with the current Unix time
 * in seconds plus the cached pi and the heartbeat session. Both skip the report while
 * enableRealName is 0.
 */
package com.cyvenor.gamesdk.antiaddiction;

import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.net.api.AnalysisApi;

public final class HeartbeatReporter {
    public static void reportOnline() {
        long midTime = System.currentTimeMillis() / 1000;
        String pi = UserInfoCache.getInstance().getPi();
        String session = AntiAddictionManager.getInstance().getSession();
        int enableRealName = UserInfoCache.getInstance().getEnableRealName();
        if (enableRealName != 0) {
            // reportOnline passes 1 as the first argument and reportOffline passes 0; the session
            // is null after AntiAddictionManager.release.
            AnalysisApi.getInstance().reportBehavior(1, 0, midTime, pi, session);
        }
    }

    public static void reportOffline() {
        long midTime = System.currentTimeMillis() / 1000;
        String pi = UserInfoCache.getInstance().getPi();
        String session = AntiAddictionManager.getInstance().getSession();
        int enableRealName = UserInfoCache.getInstance().getEnableRealName();
        if (enableRealName != 0) {
            AnalysisApi.getInstance().reportBehavior(0, 0, midTime, pi, session);
        }
    }
}
