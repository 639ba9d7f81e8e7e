/*
 * Forwards application-level callbacks (create, base-context attach, configuration change, trim
 * and low memory, terminate) to an IApplicationBridgeConnector supplied at construction. With a
 * null connector every method does nothing. Unlike ActivityBridge, no method returns a result and
 * none reports to FusionLogReporter.
 */
package com.cyvenor.fusion.bridge;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;

public class ApplicationBridge
{
    private IApplicationBridgeConnector connector = null;

    private ApplicationBridge()
    {
    }

    /**
     * The only way to build an instance, since the no-argument constructor is private; a null
     * connector is accepted.
     */
    public ApplicationBridge(IApplicationBridgeConnector connector)
    {
        this.connector = connector;
    }

    public void create(Application application)
    {
        if (connector != null)
            connector.onCreate(application);
    }

    /**
     * The level is passed to the connector unchanged.
     */
    public void trimMemory(Application application, int level)
    {
        if (connector != null)
            connector.onTrimMemory(application, level);
    }

    public void attachBaseContext(Application application, Context baseContext)
    {
        if (connector != null)
            connector.attachBaseContext(application, baseContext);
    }

    public void configurationChanged(Application application, Configuration newConfig)
    {
        if (connector != null)
            connector.onConfigurationChanged(application, newConfig);
    }

    public void terminate(Application application)
    {
        if (connector != null)
            connector.onTerminate(application);
    }

    public void lowMemory(Application application)
    {
        if (connector != null)
            connector.onLowMemory(application);
    }
}
