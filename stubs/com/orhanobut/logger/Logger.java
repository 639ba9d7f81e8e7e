// Stand-in for com.orhanobut:logger (not served): the members this app calls.
package com.orhanobut.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {

    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    /**
     * Accepts null, unlike the library, which rejects it.
     */
    public static void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void i(String message) {
        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(Log.INFO, null)) {
                adapter.log(Log.INFO, null, message);
            }
        }
    }
}
