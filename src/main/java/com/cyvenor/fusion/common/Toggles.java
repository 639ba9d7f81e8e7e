/*
 * Holds one package-private check with a fixed result.
 */
package com.cyvenor.fusion.common;

public class Toggles {
    // 始终返回 true
    static boolean alwaysTrue() {
        return true;
    }
}
