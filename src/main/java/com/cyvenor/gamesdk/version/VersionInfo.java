/*
 * Supplies a hard-coded version name string.
 */
package com.cyvenor.gamesdk.version;

public final class VersionInfo {

    public static String getVersionName() {
        return "2.3.5";
    }
}
