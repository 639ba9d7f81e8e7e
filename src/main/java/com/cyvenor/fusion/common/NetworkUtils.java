/*
 * Reads the device's network state through Android's ConnectivityManager and WifiManager: the
 * local IPv4 address, the connection type as a number, the Wi-Fi name, whether any network is
 * available, and whether the Wi-Fi radio is on, which it can also switch. getIPAddress keeps the
 * address it finds in a static field and reuses it on later calls. Every other method queries the
 * system services anew on each call. Several methods catch failures and fall back to an empty
 * string, null, zero or false instead of throwing.
 */
package com.cyvenor.fusion.common;

import android.Manifest.permission;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * 网络管理类
 */
public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * Last address found by getIPAddress; empty means none found yet. Once it is non-empty, every
     * later call returns it without looking at the network again, and nothing in this class clears
     * it.
     */
    private static String cachedIp = "";

    /**
     * WifiInfo reports the IPv4 address as an int with the first octet in the lowest byte, so the
     * bytes are read from low to high. Example: 0x0100A8C0 gives C0=192, A8=168, 00=0, 01=1, so
     * 192.168.0.1. The & 0xFF after the last shift strips the sign bits that >> copies in from a
     * negative int.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * <h3>获取本机IP地址</h3>
     */
    @SuppressWarnings("unchecked")
    public static String getIPAddress() {
        // A cached address skips all lookups, even if the active network has changed since it was
        // stored.
        if(!TextUtils.isEmpty(cachedIp)) {
            return cachedIp;
        }
        // System services come through ContextProvider, so this method needs no Context argument.
        ConnectivityManager connectivityManager = (ConnectivityManager)ContextProvider.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(null == connectivityManager) {
            return null;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                try {
                    // On mobile data the address comes from the interface list. The first
                    // non-loopback IPv4 address met in enumeration order wins, whichever interface
                    // it belongs to.
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        try {
                            for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                                NetworkInterface netI = enNetI.nextElement();
                                for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                                    InetAddress inetAddress = enumIpAddr.nextElement();
                                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                        cachedIp = inetAddress.getHostAddress();
                                        return inetAddress.getHostAddress();
                                    }
                                }
                            }
                        } catch (SocketException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        // On Wi-Fi the address comes from WifiManager's connection info instead of
                        // the interface list.
                        WifiManager wifimanager = (WifiManager)ContextProvider.getSystemService(Context.WIFI_SERVICE);
                        if (null == wifimanager) {
                            return null;
                        }
                        WifiInfo wifiInfo = wifimanager.getConnectionInfo();
                        int ipAddress = wifiInfo.getIpAddress();
                        // 0 means no address yet (the Wi-Fi is still connecting): it is not cached,
                        // so a later call reads the address it gets.
                        if (ipAddress == 0) {
                            return intToIp(ipAddress);
                        }
                        cachedIp = intToIp(ipAddress);
                        return cachedIp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null covers these cases: no active network, a network that is not connected, a type
        // other than mobile or Wi-Fi, no usable mobile address, and caught exceptions.
        return null;
    }

    /**
     * 返回当前网络环境
     */
    public static int getNetworkType(Context context) {
        // Codes: 2 for a connected Wi-Fi network, 1 for connected mobile data, and 0 for anything
        // else, including no connection, another network type or an exception.
        try {
            ConnectivityManager conn = (ConnectivityManager)context.getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo getNetInfo = conn.getActiveNetworkInfo();
                if (getNetInfo != null && getNetInfo.isConnected()) {
                    if (getNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return 2; // wifi
                    } else if (getNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return 1; // 移动网络
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * <h3>根据wifi信息获取本地连接的ssid</h3>
     */
    @SuppressWarnings("unchecked")
    public static String getSSIDByNetworkId(Context context) {
        // Finds the saved Wi-Fi configuration whose networkId matches the current connection and
        // returns its SSID as stored there. The result is "" when nothing matches, when the SSID
        // is null, or when any step throws, for example on a null configuration list.
        String name = "";
        try {
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                List configurations = wifiManager.getConfiguredNetworks();
                Iterator iterator = configurations.iterator();
                while (iterator.hasNext()) {
                    WifiConfiguration wifiConfiguration = (WifiConfiguration)iterator.next();
                    if (wifiConfiguration.networkId == info.getNetworkId()) {
                        name = wifiConfiguration.SSID;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        return name;
    }

    /**
     * <h3>获取wifi使用状态</h3>
     */
    public static boolean getWifiEnabled(Context context) {
        WifiManager mWifiManager = (WifiManager)context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        // A missing WifiManager is reported as Wi-Fi off.
        if (null == mWifiManager) {
            return false;
        }
        return mWifiManager.isWifiEnabled();
    }

    /**
     * <h3>获取当前WIFI SSID</h3>
     */
    @RequiresPermission(permission.ACCESS_NETWORK_STATE)
    public static String getWifiName(Context context) {
        // Returns the extra info of the active network, whatever its type. The result is null only
        // when there is no ConnectivityManager, and "" when there is no active network or it
        // reports no extra info.
        ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        String ssid = null;
        if (cm != null) {
            String info = "";
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                info = ni.getExtraInfo();
            }
            if (TextUtils.isEmpty(info)) {
                info = "";
            }
            ssid = info;
        }
        return ssid;
    }

    /**
     * <h3>手机网络是否可用</h3>
     *
     * <p>需要添加权限android.Manifest.permission.ACCESS_NETWORK_STATE
     */
    @KeepIt
    public static boolean isNetworkAvailable(Context context) {
        // Uses the given context directly, not its application context. It checks isAvailable
        // rather than isConnected, so an available network that is not yet connected still counts.
        // A missing manager throws inside the try and yields false.
        boolean isNetAvailable = false;
        try {
            ConnectivityManager mgr =
                    (ConnectivityManager)(context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                isNetAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNetAvailable;
    }

    /**
     * <h3>设置wifi使用状态</h3>
     */
    @RequiresPermission(permission.CHANGE_WIFI_STATE)
    public static void setWifiEnabled(Context context, boolean enabled) {
        WifiManager mWifiManager = (WifiManager)context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        if (null == mWifiManager) {
            return;
        }
        // Returns early when the radio is already in the requested state, so the system call is
        // made only for a real change.
        if (enabled == mWifiManager.isWifiEnabled()) {
            return;
        }
        mWifiManager.setWifiEnabled(enabled);
    }
}
