/*
 * Tracks whether any network is currently available by counting platform network callbacks in a
 * process-wide singleton. register installs a ConnectivityCallback that forwards to the private
 * listener, which increments the active count for each available network and decrements it for
 * each lost one, keeping connected equal to count > 0. isNetworkAvailable only reads that flag, so
 * it reports false until register has run and a network has been announced. unregister removes the
 * callback stored by the last register, and the registered flag turns repeated register or
 * unregister calls into no-ops.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkConnectivity {

    private ConnectivityCallback callback;
    private NetworkListener listener = new NetworkListener() {
        @Override
        public void onNetworkAvailable(Network network) {
            // Counts networks rather than storing a single flag, so with two networks up, losing
            // one leaves the count at 1 and the state still connected.
            int count = activeCount.incrementAndGet();
            connected.set(count > 0);
        }

        @Override
        public void onNetworkCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            // 没有使用到
        }

        @Override
        public void onNetworkLost(Network network) {
            int count = activeCount.decrementAndGet();
            connected.set(count > 0);
        }
    };
    /**
     * Guards register and unregister so that each acts only when the registration state actually
     * changes.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);
    private volatile AtomicBoolean connected = new AtomicBoolean(false);
    private volatile AtomicInteger activeCount = new AtomicInteger(0);

    /**
     * 网络连接监听类
     */
    private NetworkConnectivity() {
    }

    @KeepIt
    public static NetworkConnectivity getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 返回当前的网络状态
     *
     * @return 网络状态
     */
    @KeepIt
    public boolean isNetworkAvailable() {
        return connected.get();
    }

    /**
     * 开启网络连接监听
     *
     * @param context 上下文
     */
    @KeepIt
    public void register(Context context) {
        // compareAndSet lets only the first of concurrent or repeated calls proceed until
        // unregister clears the flag.
        if (registered.compareAndSet(false, true)) {
            // The counters start from zero for each registration, so counts from an earlier
            // session do not carry over.
            activeCount.set(0);
            connected.set(false);
            callback = new ConnectivityCallback(listener);
            NetworkRequest request = new NetworkRequest.Builder().build();
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null && callback != null) {
                manager.registerNetworkCallback(request, callback);
            }
        }
    }

    /**
     * 停止网络连接监听
     *
     * @param context 上下文
     */
    @KeepIt
    public void unregister(Context context) {
        if (registered.compareAndSet(true, false)) {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null && callback != null) {
                // Removes the callback created by the last register; the count and the connected
                // flag keep their last values.
                manager.unregisterNetworkCallback(callback);
            }
        }
    }

    /**
     * Adapts the platform callback to NetworkListener, passing each event on after the superclass
     * handler has run.
     */
    private static class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
        private NetworkListener listener;

        protected ConnectivityCallback(NetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (listener != null) {
                listener.onNetworkAvailable(network);
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (listener != null) {
                listener.onNetworkCapabilitiesChanged(network, networkCapabilities);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            if (listener != null) {
                listener.onNetworkLost(network);
            }
        }
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, because the holder class is initialised only when
         * it is first used.
         */
        private static final NetworkConnectivity INSTANCE = new NetworkConnectivity();
    }

    private interface NetworkListener {
        /**
         * 网络可用回调
         *
         * @param network 网络
         */
        void onNetworkAvailable(Network network);

        /**
         * 网络状态更新回调
         *
         * @param network             网络
         * @param networkCapabilities 网络状态
         */
        void onNetworkCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities);

        /**
         * 网络断开回调
         *
         * @param network 网络
         */
        void onNetworkLost(Network network);
    }
}
