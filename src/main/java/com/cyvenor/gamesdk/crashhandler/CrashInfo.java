/*
 * Holds one crash record: a time-derived key plus a JSON reason string.
 */
package com.cyvenor.gamesdk.crashhandler;

public class CrashInfo {
    public String key;//时间戳
    public String reason;//crash信息，json串
}
