/*
 * Delegates platform initialization for an activity to an IPlatformBridgeConnector, returning
 * false when no connector was supplied and the connector's result otherwise.
 */
package com.cyvenor.fusion.bridge;

import android.app.Activity;

import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;

public class PlatformBridge
{
    private IPlatformBridgeConnector connector = null;

    private PlatformBridge()
    {
    }

    public PlatformBridge(IPlatformBridgeConnector connector)
    {
        this.connector = connector;
    }

    public boolean initialize(Activity activity)
    {
        return connector != null && connector.initialize(activity);
    }
}
