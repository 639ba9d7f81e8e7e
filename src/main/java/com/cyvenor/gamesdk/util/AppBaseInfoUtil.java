/*
 * Static facade over device, network and app helpers that supplies values for public request
 * params. IP and MAC come from static fields set from outside, falling back to a direct lookup
 * while those are empty; everything else is delegated to DeviceUtils, DeviceFactory,
 * NetworkManager and ImgoGameApplicationWrapper.
 */
package com.cyvenor.gamesdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.network.NetworkManager;

import java.util.List;

/**
 * App and device facts for the public request params. The IP and MAC are the last ones
 * NetworkManager stored, read directly when none is stored yet.
 */
public final class AppBaseInfoUtil {

    /**
     * volatile so a value written on one thread is visible to readers on other threads without
     * locking.
     */
    private static volatile String sIpAddress;
    private static volatile String sMacAddress;

    public static String getBrand() {
        return DeviceUtils.getBrand();
    }

    public static String getModel() {
        return DeviceUtils.getModel();
    }

    public static String getDeviceId() {
        return DeviceFactory.getIns().getUniqueID();
    }

    public static String getEncodeDeviceId() {
        return DeviceFactory.getIns().getEncodeDeviceId();
    }

    public static void setIpAddress(String ipAddress) {
        sIpAddress = ipAddress;
    }

    public static String getIPAddress() {
        // An empty stored string counts as unset, so setIpAddress("") brings back the direct
        // lookup.
        return !TextUtils.isEmpty(sIpAddress) ? sIpAddress : NetworkUtils.getIPAddress();
    }

    public static void setMacAddress(String macAddress) {
        sMacAddress = macAddress;
    }

    public static String getMacAddressCompat() {
        return !TextUtils.isEmpty(sMacAddress) ? sMacAddress : DeviceUtils.getMacAddress();
    }

    /**
     * WifiInfo's little-endian int, e.g. 0x0100A8C0 gives "192.168.0.1".
     */
    public static String intIP2StringIP(int ip) {
        // Each shifted byte is masked with 0xFF, so a high byte of 0xC0 reads as 192 even though
        // >> keeps the sign.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static String getCurrentNetworkType() {
        return NetworkManager.getCurrentNetworkTypeString();
    }

    public static String getCurProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager or process list skips the scan and goes to the fallback.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Application.getProcessName exists only from Android P, so older versions return null
        // when no process matched.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    }

    public static String getVersionName() {
        return ImgoGameApplicationWrapper.getVersionName();
    }

    public static String getPackageName() {
        return ImgoGameApplicationWrapper.getPackageName();
    }
}
