/*
 * Callback that receives the new NetworkType code when NetworkManager sees the type change.
 */
package com.cyvenor.gamesdk.util.network;

public interface OnNetworkChangedListener {
    void onNetworkChanged(int networkType);
}
