// Stand-in for the QQ SDK logger's tracer (not served): e.a writes to logcat, subclass a to a file.
package com.tencent.open.a;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class e {

    public static final e a = new e();

    public void b(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
        Log.println(priority(level), tag, throwable == null ? msg : msg + '\n' + Log.getStackTraceString(throwable));
    }

    static int priority(int level) {
        switch (level) {
            case 1:
                return Log.VERBOSE;
            case 2:
                return Log.DEBUG;
            case 4:
                return Log.INFO;
            case 8:
                return Log.WARN;
            case 16:
                return Log.ERROR;
            default:
                return Log.ASSERT;
        }
    }

    static String format(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append("VDIWEA".charAt(Math.min(Integer.numberOfTrailingZeros(level), 5))).append('/')
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)))
                .append(" [").append(thread == null ? "" : thread.getName()).append("][").append(tag).append("] ")
                .append(msg).append('\n');
        if (throwable != null) {
            sb.append(Log.getStackTraceString(throwable)).append('\n');
        }
        return sb.toString();
    }
}
