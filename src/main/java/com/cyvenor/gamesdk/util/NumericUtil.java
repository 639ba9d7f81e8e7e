/*
 * Parses trimmed text as an int or a double and returns the given default on any failure, null
 * included: " 42 " gives 42, "4x" gives the default.
 */
package com.cyvenor.gamesdk.util;

public final class NumericUtil {

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
