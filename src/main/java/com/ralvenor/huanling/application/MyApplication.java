/*
 * Application-level listener whose onCreate stores the application context in a static field, sets
 * up the Logger library, and then calls Constants.init and UpSdkData.BuglyInit, in that order.
 * Static getters give other code the application context, curContext and a Handler bound to the
 * main thread.
 */
package com.ralvenor.huanling.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.cyvenor.fusion.IApplicationListener;
import com.cyvenor.fusion.common.ContextProvider;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class MyApplication implements IApplicationListener {

    private static Context appContext;
    /**
     * Public and never assigned in this class; getCurContext returns whatever other code last
     * stored here, or null.
     */
    public static Context curContext;
    /**
     * Created when the class loads; runnables posted to it run on the main thread, whichever
     * thread posts them.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getCurContext() {
        return MyApplication.curContext;
    }

    public static Handler getMainHandler() {
        return mHandler;
    }

    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {
    }

    @Override
    public void onCreate(Application application) {
        // Taken from ContextProvider rather than the application argument; getAppContext returns
        // null until this line runs.
        appContext = ContextProvider.getApplicationContext();
        initLogger();
        Constants.init();
        UpSdkData.BuglyInit(ContextProvider.getApplicationContext());
    }

    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // Whether to show thread info or not
                .methodCount(2)         // How many method lines to show
                .methodOffset(7)        // Hides internal method calls up to offset
                .tag("TZ")   // Global tag for every log
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // 日志输出已关闭
                return false;
            }
        });
    }

    @Override
    public void onTerminate(Application application) {

    }

}
