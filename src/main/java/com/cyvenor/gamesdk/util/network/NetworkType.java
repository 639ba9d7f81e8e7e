/*
 * Integer codes for the three connection states that NetworkManager and its listeners pass around,
 * with toString turning a code into a readable label.
 */
package com.cyvenor.gamesdk.util.network;

/**
 * 网络类型
 */
public final class NetworkType {

    /**
     * 没有网络
     */
    public static final int NO_NETWORK = 2;
    /**
     * 移动网络
     */
    public static final int MOBILE = 0;
    /**
     * 无线网络
     */
    public static final int WIFI = 1;

    public static String toString(int networkType) {
        String value;
        // For example MOBILE (0) gives "Mobile", and any code outside 0 to 2 gives "Unknown".
        switch (networkType) {
            case NetworkType.WIFI:
                value = "Wifi";
                break;
            case NetworkType.MOBILE:
                value = "Mobile";
                break;
            case NetworkType.NO_NETWORK:
                value = "No_Network";
                break;
            default:
                value = "Unknown";
                break;
        }
        return value;
    }

}
