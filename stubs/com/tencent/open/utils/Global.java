// Stand-in for the QQ SDK's com.tencent.open.utils.Global (not served): the context the logger writes under.
package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

public final class Global {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public static File getFilesDir() {
        return context == null ? null : context.getFilesDir();
    }
}
