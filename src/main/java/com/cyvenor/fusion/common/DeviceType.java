/*
 * Identifies the device vendor and ROM from Build fields and system properties. A static
 * initializer reads the MIUI version name and the build display id once. Below API 26 it first
 * loads build.prop from the system root directory. For each key it falls back to
 * android.os.SystemProperties.get through reflection, then lowercases the value. The is* checks
 * compare these cached strings, or the BRAND, MODEL, MANUFACTURER, BOARD and DEVICE fields,
 * against fixed values; isTablet caches its first answer for the life of the process.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceType {

    private static final String TAG = DeviceType.class.getSimpleName();

    /**
     * Matched exactly, case included, against Build.BOARD in isBoardIn.
     */
    private static final String[] meizuBoards = new String[]{"m9", "M9", "mx", "MX"};
    /**
     * Lowercased once so the brand contains checks are case-insensitive; model keeps its original
     * case.
     */
    private static final String brand = android.os.Build.BRAND.toLowerCase();
    private static final String model = android.os.Build.MODEL;
    /**
     * Both stay null when reflection fails. They become "" when SystemProperties.get reports a
     * missing key, and they are otherwise lowercase, which is why comparisons use forms such as
     * "v11".
     */
    private static String miuiVersion;
    private static String flymeVersion;

    static {
        Properties properties = new Properties();

        // On API 26 and above the file is skipped, and only the reflective SystemProperties lookup
        // supplies values.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            FileInputStream fis = null;
            try {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fis = new FileInputStream(file);
                properties.load(fis);
            } catch (Exception e) {
                logDebug("read file error");
            } finally {
                closeQuietly(fis);
            }
        }

        try {
            // If this hidden-API lookup throws, neither field is assigned. isMIUI and isFlyme then
            // return false.
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            miuiVersion = readProperty(properties, get, "ro.miui.ui.version.name");
            flymeVersion = readProperty(properties, get, "ro.build.display.id");
        } catch (Exception e) {
            logDebug("read SystemProperties error");
        }

    }

    /**
     * A value from the loaded file wins; reflection runs only when the file lacked the key.
     * SystemProperties.get returns "" for unknown keys, and isMIUI treats that like absent through
     * TextUtils.isEmpty.
     */
    @Nullable
    private static String readProperty(Properties properties, Method get, String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            try {
                value = (String) get.invoke(null, key);
            } catch (Exception e) {
                //ignore
            }
        }
        if (value != null) {
            value = value.toLowerCase();
        }
        return value;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void logDebug(String message) {
        Log.d("Notch", "DeviceHelper:" + message);
    }

    /**
     * Checks for "flyme" in the lowercased display id, so mixed-case ROM strings still match.
     */
    private static boolean isFlyme() {
        return !TextUtils.isEmpty(flymeVersion) && flymeVersion.contains("flyme");
    }

    /**
     * Masks the size bits of screenLayout, so both LARGE and XLARGE screens count.
     */
    private static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Caches the first isTablet answer for the process. Later configuration changes do not update
     * it.
     */
    private static boolean tabletChecked;
    private static boolean tablet;


    private static boolean isBoardIn(String[] values) {
        boolean result = false;
        String value = android.os.Build.BOARD;
        if (value != null) {
            for (String v : values) {
                if (value.equals(v)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The result starts true and is lowered by the version comparison. For example, "5.2.4" passes
     * through every branch and stays true, "5.1.9" gives false because 1 < 2, and "6.0.2" gives
     * true. With no version string or no match, the result stays true until the Meizu check below.
     */
    public static boolean isFlymeVersionHigher5_2_4() {
        boolean result = true;
        if (flymeVersion != null && !flymeVersion.equals("")) {
            //正则表达式取得版本数字
            String pattern = "(\\d+\\.){2}\\d";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(flymeVersion);
            if (m.find()) {
                String version = m.group();
                if (version != null && !version.equals("")) {
                    String[] versions = version.split("\\.");
                    if (versions.length == 3) {
                        if (Integer.valueOf(versions[0]) < 5) {
                            result = false;
                        } else if (Integer.valueOf(versions[0]) > 5) {
                            result = true;
                        } else if (Integer.valueOf(versions[1]) < 2) {
                            result = false;
                        } else if (Integer.valueOf(versions[1]) > 2) {
                            result = true;
                        } else if (Integer.valueOf(versions[2]) < 4) {
                            result = false;
                        } else if (Integer.valueOf(versions[2]) >= 5) {
                            result = true;
                        }
                    }
                }
            }
        }
        //非魅族设备直接返回 false
        if (!isMeizu()) {
            // This check runs after parsing, so it overrides every version result.
            result = false;
        }
        return result;
    }

    public static boolean isHuawei() {
        return brand.contains("huawei") || brand.contains("honor");
    }

    /**
     * Requires manufacturer HUAWEI plus any one of the posture-sensor, Mate X device-code or Mate
     * Xs model checks. Any Throwable yields false.
     */
    public static boolean isHuaweiFoldWithDevice(Context ctx) {
        boolean isHuaweiFold = false;
        try {
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                if (isHuaweiFoldable(ctx) || isHuaweiMateX() || isHuaweiMateXS()) {
                    isHuaweiFold = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isHuaweiFold;
    }

    /**
     * Relies on a vendor system feature that the package manager reports on posture-sensing
     * devices.
     */
    public static boolean isHuaweiFoldable(Context ctx) {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                && ctx.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
    }

    public static boolean isHuaweiMateX() {
        // Compares Build.DEVICE case-insensitively with a fixed list of device codes;
        // isHuaweiMateXS compares Build.MODEL instead.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                && ("HWTAH".equalsIgnoreCase(Build.DEVICE)
                || "HWTAH-C".equalsIgnoreCase(Build.DEVICE)
                || "unknownRLI".equalsIgnoreCase(Build.DEVICE)
                || "unknownRHA".equalsIgnoreCase(Build.DEVICE)
                || "unknownTXL".equalsIgnoreCase(Build.DEVICE)
                || "TET-AN00".equalsIgnoreCase(Build.DEVICE)
                || "TET-NX9".equalsIgnoreCase(Build.DEVICE)
                || "HWTET".equalsIgnoreCase(Build.DEVICE)
                || "TET-AL00".equalsIgnoreCase(Build.DEVICE));
    }

    public static boolean isHuaweiMateXS() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                && ("TAH-AN00".equalsIgnoreCase(Build.MODEL)
                || "TAH-N29".equalsIgnoreCase(Build.MODEL)
                || "TAH-AN00m".equalsIgnoreCase(Build.MODEL)
                || "TAH-N29m".equalsIgnoreCase(Build.MODEL)
                || "RLI-AN00".equalsIgnoreCase(Build.MODEL)
                || "RLI-N29".equalsIgnoreCase(Build.MODEL)
                || "RHA-AN00m".equalsIgnoreCase(Build.MODEL)
                || "RHA-N29m".equalsIgnoreCase(Build.MODEL)
                || "TXL-AN10".equalsIgnoreCase(Build.MODEL)
                || "TXL-AN00".equalsIgnoreCase(Build.MODEL)
                || "TXL-NX9".equalsIgnoreCase(Build.MODEL));
    }

    public static boolean isHwMagicWindows(Context context) {
        boolean isMagicWindowsEnabled = false;
        try {
            // Searches the text form of the current Configuration for "hw-magic-windows". Any
            // Throwable yields false.
            isMagicWindowsEnabled = context.getResources()
                    .getConfiguration()
                    .toString()
                    .contains("hw-magic-windows");
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return isMagicWindowsEnabled;
    }

    public static boolean isLowVersion() {
        // True below API 23 (Marshmallow).
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isMIUI() {
        // Any non-empty MIUI version name counts. The isMIUIV* checks below need exact lowercase
        // values such as "v9".
        return !TextUtils.isEmpty(miuiVersion);
    }

    public static boolean isMIUIV11() {
        return "v11".equals(miuiVersion);
    }

    public static boolean isMIUIV5() {
        return "v5".equals(miuiVersion);
    }

    public static boolean isMIUIV6() {
        return "v6".equals(miuiVersion);
    }

    public static boolean isMIUIV7() {
        return "v7".equals(miuiVersion);
    }

    public static boolean isMIUIV8() {
        return "v8".equals(miuiVersion);
    }

    public static boolean isMIUIV9() {
        return "v9".equals(miuiVersion);
    }

    public static boolean isMeizu() {
        // True when the board is one of the listed values or the display id mentions Flyme.
        return isBoardIn(meizuBoards) || isFlyme();
    }

    public static boolean isMix3() {
        // Requires all three fields to match; the model comparison is case-sensitive.
        return android.os.Build.MANUFACTURER.toLowerCase().equals("xiaomi")
                && android.os.Build.BRAND.toLowerCase().equals("xiaomi")
                && android.os.Build.MODEL.equals("MIX 3");
    }

    public static boolean isOppo() {
        return brand.contains("oppo");
    }

    public static boolean isOppoR7() {
        return "OPPO R7".equals(model);
    }

    public static boolean isSamsung() {
        return brand.contains("samsung");
    }

    public static boolean isTablet(Context context) {
        if (tabletChecked) {
            return tablet;
        } else {
            tablet = isLargeScreen(context);
            tabletChecked = true;
            return tablet;
        }
    }

    public static boolean isVivo() {
        return brand.contains("vivo") || brand.contains("bbk");
    }

    public static boolean isXiaomi() {
        // Checks only the manufacturer, whereas isMix3 also requires the brand to match.
        return android.os.Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }
}
