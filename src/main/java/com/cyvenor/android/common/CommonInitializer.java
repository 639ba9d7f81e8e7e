/*
 * Lazily builds one instance per process whose start time and uuid are fixed at construction; init
 * only forces that creation early.
 */
package com.cyvenor.android.common;

import java.util.UUID;

/**
 * Per-process values sent with every analytics post: the start time (seconds) and a session uuid.
 */
public class CommonInitializer {

    private static volatile CommonInitializer instance;

    private final long loginTime;
    private final String uuid;

    private CommonInitializer() {
        // Milliseconds are truncated to whole seconds, so 12,345 ms becomes 12.
        loginTime = System.currentTimeMillis() / 1000;
        uuid = UUID.randomUUID().toString();
    }

    public static void init() {
        getInstance();
    }

    public static CommonInitializer getInstance() {
        // Double-checked locking; the volatile field keeps a partly built instance from being
        // seen.
        if (instance == null) {
            synchronized (CommonInitializer.class) {
                if (instance == null) {
                    instance = new CommonInitializer();
                }
            }
        }
        return instance;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getUuid() {
        return uuid;
    }
}
