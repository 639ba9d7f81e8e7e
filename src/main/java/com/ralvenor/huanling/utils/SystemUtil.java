/*
 * Reports the device model, the OS release and a CPU name read from /proc/cpuinfo.
 */
package com.ralvenor.huanling.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息
 */
public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * CPU name from /proc/cpuinfo ("Hardware" on ARM, "model name" elsewhere); "" when not found.
     */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line that starts with either key wins, so a file listing both uses
                // whichever comes first.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // Takes the text after the first colon and trims it: "Hardware : abc" gives
                    // "abc".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
