/*
 * Turns strings into a boolean, float, int or long without throwing. The numeric methods return
 * the caller's default for null, empty or unparsable input.
 */
package com.cyvenor.fusion.common;

import android.text.TextUtils;

public class TypeConverter {

    public static boolean toBoolean(String s) {
        // Any non-empty text other than "0" is true, for example "1" or "yes"; null, "" and "0"
        // are false.
        return !TextUtils.isEmpty(s) && !"0".equals(s);
    }

    /**
     * 为空或解析失败时返回默认值
     */
    public static float toFloat(String num, float defaultValue) {
        float value = defaultValue;
        try {
            if (!TextUtils.isEmpty(num)) {
                value = Float.parseFloat(num);
            }
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 为空或解析失败时返回默认值
     */
    public static int toInteger(String num, int defaultValue) {
        int value = defaultValue;
        try {
            if (!TextUtils.isEmpty(num)) {
                // Out-of-range or fractional text fails to parse and gives the default, for
                // example "3000000000" or "1.5".
                value = Integer.parseInt(num);
            }
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 为空或解析失败时返回默认值
     */
    public static long toLong(String num, long defaultValue) {
        long value = defaultValue;

        try {
            if(!TextUtils.isEmpty(num)) {
                value = Long.parseLong(num);
            }
        } catch (Exception e) {
            value = defaultValue;
        }

        return value;
    }
}
