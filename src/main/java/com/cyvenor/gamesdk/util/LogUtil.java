/*
 * Forwards log calls to android.util.Log at debug, error, info, verbose and warning levels, all
 * gated by the single static mSwitch flag. The flag is false by default, so nothing is logged
 * until some code sets it. Class and Object tag overloads build the tag from a simple class name
 * and silently skip a null tag; String tag overloads pass the tag through unchecked.
 */
package com.cyvenor.gamesdk.util;

import android.util.Log;

import java.util.Locale;

/**
 * ps:错误日志打印,用来检测程序bug所在
 */
public class LogUtil {

    public static final String LOG_TYPE_PLAY = "play";
    public static final String LOG_TYPE_DOWNLOAD = "download";

    /**
     * Public and mutable, and read on every call, so changing it at runtime takes effect at once.
     */
    public static boolean mSwitch = false;

    public static void d(Class tag, String message) {
        // The Class overloads use the class itself, so passing Foo.class gives the tag Foo.
        if (mSwitch && tag != null) {
            Log.d(tag.getSimpleName(), message);
        }
    }

    public static void d(Object tag, String message) {
        // The Object overloads use the tag's runtime class, so passing this from an anonymous
        // class gives an empty simple name as the tag.
        if (mSwitch && tag != null) {
            Log.d(tag.getClass().getSimpleName(), message);
        }
    }

    public static void d(String tag, String message) {
        if (mSwitch) {
            Log.d(tag, message);
        }
    }


    public static void e(Object tag, String message) {
        if (mSwitch && tag != null) {
            Log.e(tag.getClass().getSimpleName(), message);
        }
    }

    /**
     * These error overloads log at error level with the stack trace attached.
     */
    public static void e(Object tag, String message, Exception ex) {
        if (mSwitch && tag != null) {
            Log.e(tag.getClass().getSimpleName(), message, ex);
        }
    }

    /**
     * For an Exception argument, Java picks the more specific Exception overload above; this one
     * receives other Throwables.
     */
    public static void e(Object tag, String message, Throwable tr) {
        if (mSwitch && tag != null) {
            Log.e(tag.getClass().getSimpleName(), message, tr);
        }
    }

    public static void e(String tag, String message) {
        if (mSwitch) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Exception ex) {
        if (mSwitch) {
            Log.e(tag, message, ex);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (mSwitch) {
            Log.e(tag, message, tr);
        }
    }


    public static void i(Class tag, String message) {
        if (mSwitch && tag != null) {
            Log.i(tag.getSimpleName(), message);
        }
    }

    public static void i(Object tag, String message) {
        if (mSwitch && tag != null) {
            Log.i(tag.getClass().getSimpleName(), message);
        }
    }

    public static void i(String tag, String message) {
        if (mSwitch) {
            Log.i(tag, message);
        }
    }


    public static void ifmt(String tag, String format, Object... args) {
        if (mSwitch) {
            // Formats with Locale.US so numbers keep ASCII digits and a dot as the decimal
            // separator whatever the device locale; formatting happens only while logging is on.
            Log.i(tag, String.format(Locale.US, format, args));
        }
    }

    public static void v(Object tag, String message) {
        if (mSwitch && tag != null) {
            Log.v(tag.getClass().getSimpleName(), message);
        }
    }

    public static void v(String tag, String message) {
        if (mSwitch) {
            Log.v(tag, message);
        }
    }


    public static void w(Object tag, String message) {
        if (mSwitch && tag != null) {
            Log.w(tag.getClass().getSimpleName(), message);
        }
    }

    public static void w(String tag, String message) {
        if (mSwitch) {
            Log.w(tag, message);
        }
    }
}
