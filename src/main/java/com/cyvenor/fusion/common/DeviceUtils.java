/*
 * Collects device, locale, network and display facts as plain values, mostly through static
 * getters that turn null or empty platform values into empty strings. Several getters fetch the
 * application context from ContextProvider, so it must be ready before they are called. The MAC
 * address comes from the nested resolver, which tries four sources in a fixed order and keeps the
 * first result that passes its validity check. Each source returns a shared sentinel string on the
 * failures it catches. Root detection only looks for a file named su in a fixed list of
 * directories.
 */
package com.cyvenor.fusion.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtils {
    private static final String TAG = DeviceUtils.class.getSimpleName();

    @KeepIt
    private DeviceUtils() {
    }

    /**
     * Resolves the telephony service through ContextProvider's application on every call;
     * getSimOperator is its only caller here.
     */
    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) ContextProvider.getApplication().getApplicationContext().
                getSystemService(Context.TELEPHONY_SERVICE);
    }

    @KeepIt
    public static String getBrand() {
        String s = Build.BRAND;
        // Null and empty brand values both come back as an empty string, so callers do not get
        // null from this getter.
        return TextUtils.isEmpty(s) ? "" : s;
    }

    @KeepIt
    public static int getHeight(Context context) {
        // Reads height from the given context's current display metrics, whereas
        // DynamicResources.heightPixels switches to the application context first.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @KeepIt
    public static String getLanguage() {
        return StringUtils.filterString(Locale.getDefault().getLanguage());
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET})
    @KeepIt
    public static String getMacAddress() {
        // Runs the resolver with no ignore list, so empty strings and the sentinel count as
        // invalid and the result is either an address that passed validation or an empty string.
        String result = MacAddressResolver.resolveMacAddress();
        Context context = ContextProvider.getApplicationContext();
        if (result.equals("") && !NetworkUtils.getWifiEnabled(context)) {
            result = "";
        }
        return result;
    }

    @KeepIt
    public static String getManufacturer() {
        String sz = Build.MANUFACTURER;
        return TextUtils.isEmpty(sz) ? "" : sz;
    }

    @KeepIt
    public static String getModel() {
        String sz = Build.MODEL;
        return TextUtils.isEmpty(sz) ? "" : sz;
    }

    @KeepIt
    public static int getNetworkType() {
        try {
            // Any exception thrown while querying NetworkUtils is turned into 0, so callers always
            // receive a number.
            return NetworkUtils.getNetworkType(ContextProvider.getApplicationContext());
        } catch (Exception e) {
            return 0;
        }
    }

    @KeepIt
    public static int getOS() {
        // 1: Android
        return 1;
    }

    @KeepIt
    public static String getOSVersion() {
        String sz = Build.VERSION.RELEASE;
        return TextUtils.isEmpty(sz) ? "" : sz;
    }

    @KeepIt
    public static String getSimOperator() {
        return StringUtils.filterString(getTelephonyManager().getSimOperator(), "");
    }

    @KeepIt
    public static String getTimeZone() {
        // Reads the default zone through a fresh calendar and asks for its offset at the current
        // instant, so any daylight saving in effect now is included.
        TimeZone time = new GregorianCalendar().getTimeZone();
        long current = System.currentTimeMillis();
        // Integer division drops fractional hours toward zero: +5:30 (19800000 ms) gives 5 and
        // -3:30 gives -3.
        int offset = time.getOffset(current) / (60 * 60 * 1000);
        // Non-negative offsets get an explicit plus sign and are capped at 12, while negative
        // offsets keep their own minus sign and are floored at -11; for example +14 becomes "+12"
        // and -12 becomes "-11".
        return offset >= 0 ? "+" + ((offset <= 12) ? offset : 12) : "" + ((offset < -11) ? -11 : offset);
    }

    @KeepIt
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @KeepIt
    public static String getWifiName() {
        String result = "";

        // On Q and later no lookup happens at all and the method returns an empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Context context = ContextProvider.getApplicationContext();
            // Pie reads the SSID by network id; older releases use NetworkUtils.getWifiName
            // instead.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                result = NetworkUtils.getSSIDByNetworkId(context);
            } else {
                result = NetworkUtils.getWifiName(context);
            }
            if (result == null) {
                result = "";
            }
            // SSIDs can arrive wrapped in double quotes, and every quote is removed, so a quoted
            // Home becomes Home.
            if (result.contains("\"")) {
                result = result.replace("\"", "");
            }
        }

        return result;
    }

    @KeepIt
    public static boolean isDeviceRooted() {
        // Directories searched for a file named su; the order only affects how soon the loop can
        // stop.
        String[] checkPaths = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/system/sbin/",
                "/usr/bin/", "/vendor/bin/"};

        boolean result = false;
        for (String path : checkPaths) {
            File file = new File(path + "su");
            // The first directory containing su ends the search with true; if none has it the
            // result stays false.
            if (file.exists()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Reads the wifi hardware address from several sources, each returning the sentinel string on
     * the failures it catches so that isValidMacAddress can reject that result.
     */
    private static class MacAddressResolver {

        private static String getMacFromNetworkInterface() {
            try {
                // Takes the interface that owns the first non-loopback IPv4 address on an up
                // interface and reads that interface's hardware address.
                InetAddress inetAddress = findLocalInetAddress();
                if (inetAddress != null) {
                    NetworkInterface iface = NetworkInterface.getByInetAddress(inetAddress);
                    if (iface != null) {
                        byte[] bytes = iface.getHardwareAddress();
                        if (bytes != null && bytes.length > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            int length = bytes.length;

                            for (int i = 0, count = bytes.length; i < count; ++i) {
                                byte byteChar = bytes[i];
                                // %02x on a boxed byte prints its unsigned two-digit hex form, so
                                // -85 (0xab) becomes "ab:"; every byte leaves a trailing colon.
                                stringBuilder.append(String.format("%02x:", byteChar));
                            }

                            // Drops the final colon, so six bytes give a 17-character string such
                            // as 00:1a:2b:3c:4d:5e.
                            return stringBuilder.substring(0, stringBuilder.length() - 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached when there is no IPv4 address, no matching interface, no hardware address,
            // or an exception occurred.
            return "02:00:00:00:00:00";
        }

        @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET})
        public static String resolveMacAddress(String... ignores) {
            // Sources are tried in the order wlan0, the interface of the local IPv4 address,
            // WifiManager, then the shell; each later source runs only when the earlier result
            // fails validation.
            String macAddress = getMacFromWlan0();
            if (!isValidMacAddress(macAddress, ignores)) {
                macAddress = getMacFromNetworkInterface();
                if (!isValidMacAddress(macAddress, ignores)) {
                    macAddress = getMacFromWifiManager();
                    if (!isValidMacAddress(macAddress, ignores)) {
                        macAddress = getMacFromShellProperty();
                        if (!isValidMacAddress(macAddress, ignores)) {
                            // All four sources failed, so the resolver reports an empty string
                            // rather than the sentinel.
                            macAddress = "";
                        }
                    }
                }
            }

            return macAddress;
        }

        private static boolean isValidMacAddress(String target, String... ignores) {
            // With a non-empty ignore list only exact matches to listed values are rejected, and
            // any value that is not listed counts as valid.
            if (ignores != null && ignores.length != 0) {
                String[] candidates = ignores;
                int count = ignores.length;

                for (int i = 0; i < count; ++i) {
                    String s = candidates[i];
                    if (target.equals(s)) {
                        return false;
                    }
                }

                return true;
            } else {
                // Without an ignore list, null, empty strings and the sentinel are all invalid.
                return !TextUtils.isEmpty(target) && !"02:00:00:00:00:00".equals(target);
            }
        }

        private static String getMacFromWlan0() {
            try {
                Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement();
                    // Matches the interface name against wlan0 ignoring case and returns on the
                    // first match that has a non-empty hardware address.
                    if (networkInterface != null && networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        byte[] hardwareAddress = networkInterface.getHardwareAddress();
                        if (hardwareAddress != null && hardwareAddress.length > 0) {
                            StringBuilder builder = new StringBuilder();
                            int length = hardwareAddress.length;

                            for (byte member : hardwareAddress) {
                                builder.append(String.format("%02x:", member));
                            }

                            return builder.substring(0, builder.length() - 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "02:00:00:00:00:00";
        }

        @SuppressLint({"HardwareIds"})
        private static String getMacFromWifiManager() {
            try {
                Context context = ContextProvider.getApplicationContext();
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        // A null returned here is treated as invalid by isValidMacAddress, which
                        // moves the resolver on to the shell source.
                        return wifiInfo.getMacAddress();
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            return "02:00:00:00:00:00";
        }

        private static String getMacFromShellProperty() {
            // Asks the system property for the wifi interface name; only a zero exit code lets the
            // lookup continue.
            ShellUtils.CommandResult commandResult = ShellUtils.execCmd("getprop wifi.interface", false);
            if (commandResult.exitCode == 0) {
                String wifiInterfaceName = commandResult.output;
                if (wifiInterfaceName != null) {
                    // The raw output is joined into the sysfs path, so the second command reads
                    // that interface's address file; non-empty output is returned as is, without
                    // reformatting.
                    commandResult = ShellUtils.execCmd("cat /sys/class/net/" + wifiInterfaceName + "/address", false);
                    if (commandResult.exitCode == 0) {
                        String result = commandResult.output;
                        if (!TextUtils.isEmpty(result)) {
                            return result;
                        }
                    }
                }
            }

            return "02:00:00:00:00:00";
        }

        private static InetAddress findLocalInetAddress() {
            try {
                Enumeration en = NetworkInterface.getNetworkInterfaces();
                // The label lets the inner loops jump straight to the next interface once the
                // current one runs out of addresses.
                nextInterface:

                while (en.hasMoreElements()) {
                    NetworkInterface intf = (NetworkInterface) en.nextElement();
                    // Interfaces that are down are skipped entirely.
                    if (intf.isUp()) {
                        Enumeration enumIpAddr = intf.getInetAddresses();

                        while (true) {
                            InetAddress inetAddress;
                            do {
                                if (!enumIpAddr.hasMoreElements()) {
                                    continue nextInterface;
                                }

                                inetAddress = (InetAddress) enumIpAddr.nextElement();
                            } while (inetAddress.isLoopbackAddress());

                            // A colon in the host string marks an IPv6 address; the first address
                            // without one is returned.
                            if (inetAddress.getHostAddress().indexOf(':') < 0) {
                                return inetAddress;
                            }
                        }
                    }
                }
            } catch (SocketException ignore) {
                ignore.printStackTrace();
            }

            // Null when no up interface has a non-loopback IPv4 address or the enumeration threw.
            return null;
        }
    }
}
