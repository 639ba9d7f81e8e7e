/*
 * Declares callbacks that mirror the Application methods of the same names. Each callback receives
 * the Application first, then that method's own arguments.
 */
package com.cyvenor.fusion.common.connector;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationBridgeConnector {

    void onCreate(Application application);

    void onTerminate(Application application);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onLowMemory(Application application);

    void onTrimMemory(Application application, int level);

    void attachBaseContext(Application application, Context base);

}
