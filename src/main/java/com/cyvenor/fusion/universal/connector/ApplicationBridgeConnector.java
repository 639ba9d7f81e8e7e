/*
 * Relays Application lifecycle callbacks to the static ImgoGameSDK entry points, one call per
 * callback with the same arguments. Only onCreate does more, first configuring MangoMiddleware.
 */
package com.cyvenor.fusion.universal.connector;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;

/**
 * 连接器 - 代理 Application 生命周期回调
 *
 */
@KeepIt
public class ApplicationBridgeConnector implements IApplicationBridgeConnector {

    @Override
    public void onCreate(Application application) {
        // Both middleware settings are made before ImgoGameSDK.onApplicationCreate runs: the wait
        // flag is set to true, and the SDK's version() string is stored as the platform SDK
        // version name.
        MangoMiddleware.getInstance().setWaitForPlatformInitializationComplete(true);
        MangoMiddleware.getInstance().setPlatformSdkVersionName(ImgoGameSDK.getInstance().version());

        ImgoGameSDK.onApplicationCreate(application);
    }

    @Override
    public void onTerminate(Application application) {
        ImgoGameSDK.onApplicationTerminate(application);
    }

    @Override
    public void onLowMemory(Application application) {
        ImgoGameSDK.onApplicationLowMemory(application);
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        // The trim level is passed through as received, with no mapping or filtering.
        ImgoGameSDK.onApplicationTrimMemory(application, level);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        ImgoGameSDK.onApplicationAttachBaseContext(application, base);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        ImgoGameSDK.onApplicationConfigurationChanged(application, newConfig);
    }

}
