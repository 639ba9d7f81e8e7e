/*
 * Extends the fusion NetworkUtils with checks on ConnectivityManager's active network: connected,
 * on Wi-Fi, or on mobile data. Each check returns false when the context is null or there is no
 * active network.
 */
package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * 网络工具类, the fusion NetworkUtils plus the connection checks the platform SDK uses.
 */
public class NetworkUtils extends com.cyvenor.fusion.common.NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Requires both a connection and the Wi-Fi type, so a Wi-Fi network that is still
        // connecting gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static int getNetworkType() {
        // Delegates to the inherited overload with the SDK's application context.
        return getNetworkType(ImgoGameApplicationWrapper.getAppContext());
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Uses the application context so the service lookup does not hold on to an activity.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
