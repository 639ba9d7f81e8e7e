/*
 * Application subclass that forwards each lifecycle callback to the process-wide
 * MangoApplicationImpl singleton, passing itself as the client. attachBaseContext comes first in
 * the lifecycle, so the impl records the process name there before any later callback needs it.
 */
package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class MangoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MangoApplicationImpl.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        MangoApplicationImpl.getInstance().onConfigurationChanged(this, configuration);
    }

    @Override
    public void onCreate() {
        // The delegate runs before super.onCreate here, while the other callbacks call super
        // first.
        MangoApplicationImpl.getInstance().onCreate(this);
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MangoApplicationImpl.getInstance().onLowMemory(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MangoApplicationImpl.getInstance().onTerminate(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MangoApplicationImpl.getInstance().onTrimMemory(this, level);
    }

}
