/*
 * Gathers device identifiers once and caches them in a singleton. It first reads a filtered MAC
 * address. If the OAID library com.github.gzuliyujiang.oaid is on the classpath, it then collects
 * the unique, Android, Widevine and pseudo IDs and finally the OAID, which may arrive later
 * through a callback. init stores the listener and starts gathering, but the initialized flag lets
 * only the first call proceed. On every path, oaidCompleted turns true and the listener is
 * notified once the OAID is known or set to "". Getters return "" for fields not yet filled.
 */
package com.cyvenor.fusion.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取键设备 ID、OAID、MacAddress、AndroidId 等
 */
public class DeviceIDUtils {

    private static final String TAG = DeviceIDUtils.class.getSimpleName();

    /**
     * initialized turns true at the first startObtain and never resets. oaidCompleted turns true
     * once an OAID outcome is recorded on any path.
     */
    private volatile AtomicBoolean initialized = new AtomicBoolean(false);
    private volatile AtomicBoolean oaidCompleted = new AtomicBoolean(false);

    /**
     * 在 {@link DeviceUtils#getMacAddress()} 基础上，进行过滤处理
     */
    private String macAddress;
    private String oaid;
    private String uniqueId;
    private String pseudoId;
    private String widevineId;
    private String androidId;

    /**
     * May be null; every notification checks it. It is read when the notification fires, so a
     * listener set by a later init call receives a still-pending OAID result.
     */
    private IDeviceIDListener listener;

    private static class InstanceHolder {
        private static final DeviceIDUtils INSTANCE = new DeviceIDUtils();
    }

    private DeviceIDUtils() {
        uniqueId = null;
        androidId = null;
        widevineId = null;
        pseudoId = null;
        oaid = null;
        macAddress = null;
    }

    /**
     * 判断是否存在 OAID SDK
     */
    private static boolean isOaidSdkPresent() {
        // Probing with Class.forName first avoids the NoClassDefFoundError that calling DeviceID
        // would raise when the library is absent.
        try {
            Class<?> clazz = Class.forName("com.github.gzuliyujiang.oaid.DeviceID");
            if (clazz != null) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * When the OAID library is absent, only the MAC address is read, oaid becomes "" and the
     * listener fires at once.
     */
    private void startObtain(Context context) {
        // compareAndSet lets only the first caller gather. Later calls return at once, even with a
        // different context.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        // The application context is what gets passed to DeviceID, including the asynchronous
        // getOAID call, rather than a possibly short-lived caller context.
        final Context ctx = context.getApplicationContext();
        updateMacAddress();
        if (!isOaidSdkPresent()) {
            oaid = "";
            oaidCompleted.compareAndSet(false, true);
            if (listener != null) {
                listener.onObtainOAIDCompleted();
            }
            return;
        }
        // These four fields are filled only when the library is present. Otherwise they stay null
        // and their getters return "".
        uniqueId = DeviceID.getUniqueID(ctx);
        androidId = DeviceID.getAndroidID(ctx);
        widevineId = DeviceID.getWidevineID();
        pseudoId = DeviceID.getPseudoID();
        // Unsupported devices stop here; otherwise the getOAID callback below notifies the listener.
        if (!DeviceID.supportedOAID(ctx)) {
            this.oaid = "";
            oaidCompleted.compareAndSet(false, true);
            if (listener != null) {
                listener.onObtainOAIDCompleted();
            }
            Log.i(TAG, "# >>> unsupported OAID, OAID: " + getOAID());
            return;
        }
        DeviceID.getOAID(ctx, new IGetter() {
            @Override
            public void onOAIDGetComplete(@NonNull String oaid) {
                // A blank or null OAID from the library is stored as "", the same value the error
                // path uses.
                DeviceIDUtils.this.oaid = TextUtils.isEmpty(oaid) ? "" : oaid;
                oaidCompleted.compareAndSet(false, true);
                if (listener != null) {
                    listener.onObtainOAIDCompleted();
                }
                Log.i(TAG, "# >>> [F] OAID Complete, OAID: " + getOAID());
            }

            @Override
            public void onOAIDGetError(@NonNull Exception exception) {
                DeviceIDUtils.this.oaid = "";
                oaidCompleted.compareAndSet(false, true);
                if (listener != null) {
                    listener.onObtainOAIDCompleted();
                }
                Log.e(TAG, "# >>> [F] OAID Error, OAID: " + getOAID());
            }
        });
    }

    private void updateMacAddress() {
        macAddress = fetchMacAddress();
    }

    private String fetchMacAddress() {
        String macAddress = DeviceUtils.getMacAddress();
        // Rejects empty values, the all-zero address, and 02:00:00:00:00:00, the placeholder
        // Android reports when the real MAC is hidden. It also rejects values without ':' and
        // values shorter than 17 characters, the length of "aa:bb:cc:dd:ee:ff". A rejected value
        // becomes null.
        if (TextUtils.isEmpty(macAddress)
                || "00:00:00:00:00:00".equals(macAddress)
                || "02:00:00:00:00:00".equals(macAddress)
                || !macAddress.contains(":")
                || macAddress.length() < 17) {
            macAddress = null;
        }
        return macAddress;
    }

    public static DeviceIDUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @return 当前设备的 AndroidId
     */
    public String getAndroidId() {
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }

    /**
     * 获取 Mac 地址
     */
    public synchronized String getMacAddress() {
        // While no usable address is cached, every call fetches again. The method is synchronized
        // so concurrent callers do not interleave that refresh.
        if (TextUtils.isEmpty(macAddress)) {
            updateMacAddress();
        }
        return StringUtils.filterString(macAddress, "02:00:00:00:00:00");
    }

    /**
     * @return 当前的 OAID
     */
    public String getOAID() {
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    /**
     * @return 伪 ID
     */
    public String getPseudoId() {
        return TextUtils.isEmpty(pseudoId) ? "" : pseudoId;
    }

    public String getUniqueId() {
        return TextUtils.isEmpty(uniqueId) ? "" : uniqueId;
    }

    /**
     * 获取 UniqueId，尚未获取时需已授予 android.Manifest.permission.READ_PHONE_STATE
     *
     * @param context Context
     * @return UniqueId，获取失败时为空字符串
     */
    public String getUniqueId(Context context) {
        // Returns the cached value if present. Otherwise it fetches only on API 23 or higher with
        // READ_PHONE_STATE granted; below API 23 nothing is fetched here, and the result is "".
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            uniqueId = DeviceID.getUniqueID(context.getApplicationContext());
        }
        return getUniqueId();
    }

    /**
     * @return Widevine ID
     */
    public String getWidevineId() {
        return TextUtils.isEmpty(widevineId) ? "" : widevineId;
    }

    /**
     * 初始化并开始获取各设备 ID
     *
     * @param context  Context
     * @param listener 监听器
     * @see DeviceID
     */
    public void init(Context context, IDeviceIDListener listener) {
        // Any exception from startObtain is printed and swallowed. If it happens after the
        // initialized flag was set, later init calls will not retry.
        try {
            this.listener = listener;
            startObtain(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 是否完成初始化
     */
    public Boolean isInitialized() {
        return initialized.get();
    }

    /**
     * OAID 是否获取结束
     *
     * @return true: 设备不支持 OAID 或者已经获取结束, false: OAID 未完成
     */
    public Boolean isObtainOAIDCompleted() {
        return oaidCompleted.get();
    }

    /**
     * 获取 DeviceId 回调监听器
     */
    @KeepIt
    public interface IDeviceIDListener {
        /**
         * 获取 OAID 通知
         */
        @KeepIt
        void onObtainOAIDCompleted();
    }
}
