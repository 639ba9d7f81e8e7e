/*
 * Static helpers that read device, locale and network facts from Build, display metrics, system
 * services and the file system, mostly returning empty strings instead of null. Several helpers
 * get system services through the application held by ImgoGameApplicationWrapper, so it must
 * already hold one when they run. MAC lookup goes through MacAddressReader, which tries four
 * sources in turn, each falling back to a sentinel address that its filter rejects; DeviceIDUtils
 * then applies its own stricter format check to the result.
 */
package com.cyvenor.gamesdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyvenor.fusion.common.ShellUtils;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();

    private DeviceUtils() {
    }

    public static String getBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getHumanSimOperator() {
        return DeviceFactory.getIns().getSimOperator();
    }

    public static String getLanguage() {
        return StringUtils.filterString(Locale.getDefault().getLanguage());
    }

    @RequiresPermission(allOf = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.CHANGE_WIFI_STATE
    })
    public static String getMacAddress() {
        // The reader is called with no excepts, so its default filter rejects empty and sentinel
        // addresses, and the value it returns is never null.
        String macAddress = MacAddressReader.getMacAddress();
        if (macAddress.equals("") && !Wifi.getWifiEnabled()) macAddress = "";
        return macAddress;
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return TextUtils.isEmpty(manufacturer) ? "" : manufacturer;
    }

    public static String getModel() {
        String model = Build.MODEL;
        return TextUtils.isEmpty(model) ? "" : model;
    }

    public static String getNetworkOperator() {
        return DeviceFactory.getIns().getSystemNetworkOperator();
    }

    /**
     * Maps the active connection to 2 for Wi-Fi and 1 for mobile data. It returns 0 when there is
     * no connection, for any other transport type, when the service is missing, or when any
     * exception is thrown.
     */
    public static int getNetworkType() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ImgoGameApplicationWrapper
                    .getApplication().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return 2;
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static int getOS() {
        return 1;
    }

    public static String getOSVersion() {
        String os = Build.VERSION.RELEASE;
        return TextUtils.isEmpty(os) ? "" : os;
    }

    public static String getSimOperator() {
        return StringUtils.filterString(getTelephonyManager().getSimOperator(), "");
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) ImgoGameApplicationWrapper.getApplication().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取时区
     */
    public static String getTimeZone() {
        GregorianCalendar gc = new GregorianCalendar();
        int offset = gc.getTimeZone().getOffset(System.currentTimeMillis());
        // Integer division truncates toward zero and the offset includes daylight saving at this
        // instant: UTC+5:30 is 19,800,000 ms / 3,600,000 = 5, and UTC-3:30 gives -3.
        int zone = offset / (60 * 60 * 1000);
        // Clamped to +12 at the top and -11 at the bottom, so UTC+13 reports "+12"; non-negative
        // values get an explicit plus sign and negatives carry their own minus.
        if (zone >= 0) {
            return "+" + (zone > 12 ? 12 : zone);
        }
        return "" + (zone < -11 ? -11 : zone);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getWifiName() {
        String ssid;
        // From API 29 on, no lookup is done and the result is always empty; API 28 looks the SSID
        // up by network id and older versions use the plain Wi-Fi name, both through NetworkUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ssid = "";
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            ssid = NetworkUtils.getSSIDByNetworkId(ImgoGameApplicationWrapper.getAppContext());
        } else {
            ssid = NetworkUtils.getWifiName(ImgoGameApplicationWrapper.getAppContext());
        }
        if (ssid == null) {
            ssid = "";
        }
        // Removes every double quote, so an SSID reported as "Home" with surrounding quotes
        // becomes Home.
        if (ssid.contains("\"")) {
            ssid = ssid.replace("\"", "");
        }
        return ssid;
    }

    /**
     * Only checks whether a file named su exists in one of eleven fixed directories and returns
     * true on the first hit; nothing is executed.
     */
    public static boolean isDeviceRooted() {
        // Each path ends in a slash because "su" is appended directly to form the file path.
        String[] paths = {
                "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/",
                "/data/local/", "/system/sbin/", "/usr/bin/", "/vendor/bin/"
        };
        for (String path : paths) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    private static class MacAddressReader {
        /**
         * Returns the first non-loopback address whose text has no colon (an IPv4 address) from
         * interfaces that are up, or null if there is none or enumeration throws a
         * SocketException.
         */
        private static InetAddress getInetAddress() {
            try {
                for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                    NetworkInterface netI = enNetI.nextElement();
                    if (netI.isUp()) {
                        for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && (inetAddress.getHostAddress().indexOf(':') < 0)) {
                                return inetAddress;
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            return null;
        }

        @RequiresPermission(allOf = {
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.INTERNET
        })
        public static String getMacAddress(String... excepts) {
            String macAddress = getMacAddressByNetworkInterface();
            if (!isAddressNotInExcepts(macAddress, excepts)) {
                macAddress = getMacAddressByInetAddress();
                if (!isAddressNotInExcepts(macAddress, excepts)) {
                    macAddress = getMacAddressByWifiInfo();
                    if (!isAddressNotInExcepts(macAddress, excepts)) {
                        macAddress = getMacAddressByFile();
                        if (!isAddressNotInExcepts(macAddress, excepts)) {
                            return "";
                        }
                    }
                }
            }
            return macAddress;
        }

        private static String getMacAddressByFile() {
            // Runs getprop without root to find the Wi-Fi interface name, then reads that
            // interface's address file under /sys/class/net; a non-zero exit or empty output falls
            // through to the sentinel.
            ShellUtils.CommandResult result = ShellUtils.execCmd("getprop wifi.interface", false);
            if (result.exitCode == 0) {
                String name = result.output;
                if (name != null) {
                    result = ShellUtils.execCmd("cat /sys/class/net/" + name + "/address", false);
                    if (result.exitCode == 0) {
                        String macAddress = result.output;
                        if (!TextUtils.isEmpty(macAddress)) {
                            return macAddress;
                        }
                    }
                }
            }
            return "02:00:00:00:00:00";
        }

        private static String getMacAddressByInetAddress() {
            try {
                InetAddress inetAddress = getInetAddress();
                if (inetAddress != null) {
                    NetworkInterface nif = NetworkInterface.getByInetAddress(inetAddress);
                    if (nif != null) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes != null && macBytes.length > 0) {
                            StringBuilder builder = new StringBuilder();
                            // Each byte becomes two lowercase hex digits and a colon, and the
                            // trailing colon is then removed: six bytes 0xAA through 0xFF give
                            // "aa:bb:cc:dd:ee:ff", 17 characters.
                            for (byte b : macBytes) {
                                builder.append(String.format("%02x:", b));
                            }
                            if (builder.length() != 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            return builder.toString();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "02:00:00:00:00:00";
        }

        private static String getMacAddressByNetworkInterface() {
            try {
                Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                while (nis.hasMoreElements()) {
                    NetworkInterface ni = nis.nextElement();
                    // Only the interface named wlan0, compared case-insensitively, is considered;
                    // every other interface is skipped.
                    if (ni == null || !ni.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (byte b : macBytes) {
                            builder.append(String.format("%02x:", b));
                        }
                        if (builder.length() != 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        return builder.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "02:00:00:00:00:00";
        }

        private static String getMacAddressByWifiInfo() {
            return Wifi.getMacAddress();
        }

        /**
         * With no excepts, an address passes only if it is non-empty and not the sentinel. With
         * excepts, it passes only if it differs from each of them, so empty and sentinel values
         * are then judged only against that list.
         */
        private static boolean isAddressNotInExcepts(String address, String... excepts) {
            if (excepts == null || excepts.length == 0) {
                return !TextUtils.isEmpty(address) && !"02:00:00:00:00:00".equals(address);
            }
            for (String filter : excepts) {
                if (address.equals(filter)) {
                    return false;
                }
            }
            return true;
        }
    }

    private static class Wifi {
        @SuppressLint({"MissingPermission", "HardwareIds"})
        private static String getMacAddress() {
            try {
                WifiManager manager = (WifiManager) ImgoGameApplicationWrapper.getApplication()
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (manager != null) {
                    WifiInfo wifiInfo = manager.getConnectionInfo();
                    if (wifiInfo != null) {
                        return wifiInfo.getMacAddress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "02:00:00:00:00:00";
        }

        private static boolean getWifiEnabled() {
            return NetworkUtils.getWifiEnabled(ImgoGameApplicationWrapper.getAppContext());
        }

        @RequiresPermission(Manifest.permission.CHANGE_WIFI_STATE)
        private static void setWifiEnabled(boolean enabled) {
            NetworkUtils.setWifiEnabled(ImgoGameApplicationWrapper.getAppContext(), enabled);
        }
    }
}
