/*
 * Estimates current server time in seconds. It pairs a base timestamp with the
 * SystemClock.elapsedRealtime reading taken at the same moment and adds the time elapsed since
 * then. It starts from the device wall clock when getInstance first runs, and
 * adjustServerTimestamp replaces both bases after a sync.
 */
package com.cyvenor.fusion.common;

import android.os.SystemClock;
import android.util.Log;

/**
 * 提供当前服务器的时间戳
 */
public class CurrentServerTimestamp {

    private static final String TAG = CurrentServerTimestamp.class.getSimpleName();

    /**
     * baseTimestamp is in seconds, while baseElapsedRealtime is in milliseconds.
     */
    private long baseTimestamp;
    private long baseElapsedRealtime;

    private CurrentServerTimestamp() {
        baseTimestamp = System.currentTimeMillis() / 1000;
        baseElapsedRealtime = SystemClock.elapsedRealtime();
    }

    private static class InstanceHolder {
        private static final CurrentServerTimestamp INSTANCE = new CurrentServerTimestamp();
    }

    public static CurrentServerTimestamp getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置当前同步的时间戳
     *
     * @param timestamp       当前的时间戳
     * @param elapsedRealtime 当前同步时间的 elapsed realtime
     */
    public void adjustServerTimestamp(long timestamp, long elapsedRealtime) {
        // The caller must pass elapsedRealtime as read from SystemClock.elapsedRealtime at the
        // moment timestamp was valid, and timestamp in seconds.
        baseTimestamp = timestamp;
        baseElapsedRealtime = elapsedRealtime;

        Log.i(TAG, "# >>> [F] base timestamp: " + baseTimestamp + " , elapsed realtime: " + baseElapsedRealtime);
    }

    /**
     * 获取当前的时间戳
     */
    public long calcCurrentServerTimestamp() {
        // For example, with base 1000 s, base elapsed 50000 ms and now 53500 ms: 1000 + 3500/1000
        // = 1003; integer division drops the half second. elapsedRealtime keeps counting during
        // sleep and ignores wall-clock changes.
        return baseTimestamp + ((SystemClock.elapsedRealtime() - baseElapsedRealtime) / 1000);
    }
}
