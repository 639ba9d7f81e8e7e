/*
 * Sets up a connected Wi-Fi network in Robolectric's connectivity and Wi-Fi shadows and checks
 * that NetworkUtils.getIPAddress reports the Wi-Fi's address. The address is then changed on the
 * same WifiInfo to show that each call reads it afresh.
 */
package com.cyvenor.fusion.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/** The device's IP address that every fusion request carries. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void ipAddressIsReadAgainWhenTheWifiHadNoneYet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The same WifiInfo object is kept so that its address can be changed later without
        // installing it again.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(wifi).setInetAddress(InetAddress.getByName("0.0.0.0"));
        assertEquals("0.0.0.0", NetworkUtils.getIPAddress());

        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        assertEquals("192.168.1.23", NetworkUtils.getIPAddress());
    }
}
