/*
 * Tracks whether the device is on Wi-Fi, mobile data or no network, and refreshes the stored IP
 * and MAC address whenever that state changes. init keeps a weak reference to a context and
 * registers an inner receiver for connectivity broadcasts, and destroy unregisters it and clears
 * the listeners. On each broadcast the receiver works out the new type and compares it with
 * mOldNetworkType. Only when they differ does it notify every listener and then call
 * doNetWorkChange, which pushes fresh addresses into AppBaseInfoUtil. getCurrentNetworkType is
 * static and works without init.
 */
package com.cyvenor.gamesdk.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.AppBaseInfoUtil;
import com.cyvenor.gamesdk.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NetworkManager {
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static NetworkManager Instance;
    /**
     * Weak so the process-wide singleton does not keep the context alive; if that context has been
     * collected, registerObserver skips registration silently.
     */
    private WeakReference<Context> mReference;

    private List<OnNetworkChangedListener> mOnNetworkChangeListenerList = new ArrayList<>();
    private NetworkChangeReceiver networkReceiver;
    /**
     * Baseline for change detection: it starts as WIFI, is set to the real type at registration
     * and goes back to WIFI on unregister, and listeners fire only on a move away from it.
     */
    private int mOldNetworkType = NetworkType.WIFI;

    private NetworkManager() {
    }

    /**
     * Wi-Fi is tested first, so a device that reports both Wi-Fi and mobile counts as WIFI;
     * anything else is NO_NETWORK. It reads the wrapper's application context, not the one given
     * to init.
     */
    public static int getCurrentNetworkType() {
        final Context context = ImgoGameApplicationWrapper.getAppContext();
        return NetworkUtils.isWifiNetwork(context)
                ? NetworkType.WIFI
                : NetworkUtils.isMobileNetwork(context)
                  ? NetworkType.MOBILE
                  : NetworkType.NO_NETWORK;
    }

    public static String getCurrentNetworkTypeString() {
        return NetworkType.toString(getCurrentNetworkType());
    }

    public static NetworkManager getInstance() {
        if (Instance == null) {
            synchronized (NetworkManager.class) {
                if (Instance == null) {
                    Instance = new NetworkManager();
                }
            }
        }
        return Instance;
    }

    /**
     * For NO_NETWORK, setIPAddress matches no case and leaves the stored IP unchanged, while the
     * MAC lookup still runs.
     */
    private void doNetWorkChange(Context context, int networkType) {
        setIPAddress(context, networkType);
        setMacAddress();
    }

    /**
     * 注册广播接收网络变化
     */
    private void registerObserver() {
        Context context = mReference.get();
        if (context != null) {
            // Releases any receiver held from an earlier registration, so networkReceiver holds at
            // most one receiver.
            unregisterObserver();
            // Register network change receiver
            IntentFilter filter = new IntentFilter();
            filter.addAction(CONNECTIVITY_CHANGE_ACTION);
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            networkReceiver = new NetworkChangeReceiver();
            // Taken before registering, so a broadcast that reports the type already in effect,
            // such as one arriving right after registration, notifies no listener.
            mOldNetworkType = getCurrentNetworkType();
            context.registerReceiver(networkReceiver, filter);
        }
    }

    private void setIPAddress(Context context, int networkType) {
        // If the connectivity service is unavailable nothing is stored; any exception inside is
        // printed and swallowed.
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            try {
                switch (networkType) {
                    case NetworkType.WIFI:
                        // The Wi-Fi IP arrives as an int from the connection info, and
                        // AppBaseInfoUtil turns it into dotted text.
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager != null) {
                            AppBaseInfoUtil.setIpAddress(
                                    AppBaseInfoUtil.intIP2StringIP(wifiManager
                                            .getConnectionInfo()
                                            .getIpAddress()));
                        }
                        break;
                    case NetworkType.MOBILE:
                        try {
                            // Each non-loopback IPv4 address on every interface is stored in turn,
                            // so AppBaseInfoUtil ends up keeping the last one enumerated.
                            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                            while (en.hasMoreElements()) {
                                NetworkInterface nif = en.nextElement();
                                Enumeration<InetAddress> inAddress = nif.getInetAddresses();
                                while (inAddress.hasMoreElements()) {
                                    InetAddress mInetAddress = inAddress.nextElement();
                                    if (!mInetAddress.isLoopbackAddress() && mInetAddress instanceof Inet4Address) {
                                        AppBaseInfoUtil.setIpAddress(mInetAddress.getHostAddress());
                                    }
                                }
                            }
                        } catch (SocketException e) {
                            e.printStackTrace();
                        }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the interface named wlan0; if no such interface exists nothing is stored, and if
     * its hardware address is null the method returns at once.
     */
    private void setMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = intf.getHardwareAddress();
                    if (macBytes == null) {
                        return;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two upper-case hex digits and a colon, so bytes 0x0A,
                        // 0x1B give "0A:1B:", and the step below cuts that to "0A:1B".
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    String macStr = res1.toString();
                    AppBaseInfoUtil.setMacAddress(macStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反注册网络变化广播
     */
    private void unregisterObserver() {
        // Handles the null reference that destroy leaves, so calling destroy twice, or before
        // init, only clears the listener list.
        Context context = mReference != null ? mReference.get() : null;
        if (context != null) {
            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            mOldNetworkType = NetworkType.WIFI;
        }
    }

    public void addOnNetworkChangeListener(OnNetworkChangedListener l) {
        if (!mOnNetworkChangeListenerList.contains(l)) {
            mOnNetworkChangeListenerList.add(l);
        }
    }

    /**
     * The singleton stays usable: a later init registers again, starting with an empty listener
     * list.
     */
    public void destroy() {
        unregisterObserver();
        mReference = null;
        if (mOnNetworkChangeListenerList != null) {
            mOnNetworkChangeListenerList.clear();
        }
    }

    public void init(Context context) {
        mReference = new WeakReference<>(context);
        registerObserver();
    }

    public void removeOnNetworkChangedListener(OnNetworkChangedListener l) {
        mOnNetworkChangeListenerList.remove(l);
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The no-connectivity extra is taken as NO_NETWORK without checking the action or
            // querying the current type.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                if (mOldNetworkType != NetworkType.NO_NETWORK) {
                    mOldNetworkType = NetworkType.NO_NETWORK;
                    // Listeners run before doNetWorkChange, so they see the new type before the
                    // stored IP and MAC are refreshed; null entries are skipped.
                    for (OnNetworkChangedListener listener : mOnNetworkChangeListenerList) {
                        if (listener != null) {
                            listener.onNetworkChanged(NetworkType.NO_NETWORK);
                        }
                    }
                    doNetWorkChange(context, NetworkType.NO_NETWORK);
                }
            } else {
                if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
                    // Recomputed from the current state, not read from the intent; any other
                    // action without the no-connectivity extra is ignored.
                    int type = getCurrentNetworkType();
                    if (mOldNetworkType != type) {
                        mOldNetworkType = type;
                        for (OnNetworkChangedListener listener : mOnNetworkChangeListenerList) {
                            if (listener != null) {
                                listener.onNetworkChanged(type);
                            }
                        }
                        doNetWorkChange(context, type);
                    }
                }
            }
        }

    }
}
