/*
 * Process-wide singleton that records the screen size at construction and produces device
 * identifiers. Each identifier is cached in a field and persisted through PreferencesUtil, so
 * later launches reuse it. getUniqueID and getUniqueIDNoneI build short alphanumeric IDs by
 * truncating a source string and swapping each non-alphanumeric character for a random digit or
 * letter. getEncodeDeviceId passes ANDROID_ID, or a random UUID, through Encode.Md5. Mobile
 * network operator codes come from TelephonyManager and are either cached raw or mapped to a
 * carrier name.
 */
package com.cyvenor.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.encryption.Encode;

import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

public final class DeviceFactory {
    private static final String TAG = "DeviceFactory";
    /**
     * getUniqueID keeps up to this many characters, and getUniqueIDNoneI keeps one fewer.
     */
    private static final int UNIQUE_ID_LENGTH = 16;

    @SuppressWarnings("CanBeFinal")
    public @Nullable
    int mScreenWidth;
    @SuppressWarnings("CanBeFinal")
    public @Nullable
    int mScreenHeight;

    private String mSystemNetworkOperator;
    @Nullable
    private static volatile DeviceFactory instance;
    /**
     * Identifier values treated as unusable; a match forces a random UUID instead.
     */
    private static final HashSet<String> INVALID_DID = new HashSet<>();

    static {
        INVALID_DID.add("000000000000000");
        INVALID_DID.add("012345678912345");
        INVALID_DID.add("812345678912345");
        INVALID_DID.add("867731020001006");
        INVALID_DID.add("865407010000009");
        INVALID_DID.add("00000000");
        INVALID_DID.add("812345678912343");
        INVALID_DID.add("0");
        INVALID_DID.add("111111111111111");
        INVALID_DID.add("111111111111119");
        INVALID_DID.add("865166026030406");
        INVALID_DID.add("864892020288317");
    }

    @Nullable
    private String mUniqueID;
    @Nullable
    private String mUniqueIDNoneI;
    private String imei;
    private String android_id;
    /**
     * Read once when the instance is built; getEncodeDeviceId fills it in on first need.
     */
    String encodeDeviceId = PreferencesUtil.getString("pref_device_info_unique_encode", null);

    @NonNull
    private Context mCtx;

    @NonNull
    public static DeviceFactory getIns() {
        if (instance == null) {
            synchronized (DeviceFactory.class) {
                if (instance == null) {
                    instance = new DeviceFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Loads previously persisted IDs so the getters return them without regenerating.
     */
    private DeviceFactory() {
        mCtx = ImgoGameApplicationWrapper.getAppContext();
        DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mUniqueID = PreferencesUtil.getString("pref_device_info_unique_id_v1", null);
        mUniqueIDNoneI = PreferencesUtil.getString("pref_device_info_unique_id_v1_none_i", null);
        imei = PreferencesUtil.getString("pref_device_info_imei", null);
        android_id = PreferencesUtil.getString("pref_device_info_android_id", null);
    }

    /**
     * Never returns null: a null result or any exception yields an empty string, which
     * getSimOperator maps to the fallback name.
     */
    private String getNetworkOperator() {
        String operator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return operator == null ? "" : operator;
    }

    public String getSimOperator() {
        String operator = getNetworkOperator();

        // Matches the code against a fixed list for each carrier. Anything else, including an
        // empty code, falls through to the final return.
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            return "中国联通";
        } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator)) {
            return "中国移动";
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return "中国电信";
        }

        return "其它";
    }

    public String getSystemNetworkOperator() {
        // Only null triggers a lookup, so an empty operator string is cached as well.
        if (mSystemNetworkOperator == null)
            // 缓存网络运营商代码
            mSystemNetworkOperator = getNetworkOperator();
        return mSystemNetworkOperator;
    }

    private boolean isDigitOrLetter(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * Picks a class first and then a character within it, so each class has a one-in-three chance.
     * For example, a given digit has a 1/30 chance and a given letter 1/78.
     */
    private char randomDigitOrLetter() {
        Random random = new Random();
        int i = random.nextInt(3);
        if (i == 0) {
            return (char) ('0' + random.nextInt(10));
        } else if (1 == i) {
            return (char) ('A' + random.nextInt(26));
        } else {
            return (char) ('a' + random.nextInt(26));
        }
    }

    @SuppressLint("MissingPermission")
    @NonNull
    public String getUniqueID() {
        if (!TextUtils.isEmpty(mUniqueID))
            return mUniqueID;
        String deviceId = null;

        // deviceId is still null at this point, so the ID is built from a fresh random UUID.
        if (TextUtils.isEmpty(deviceId) || INVALID_DID.contains(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        // Example: UUID 1b4e28ba-2fa1-11d2-... becomes i1b4e28ba-2fa1-1 after truncation to 16
        // characters, and the hyphens at positions 9 and 14 are then replaced by random
        // characters.
        String uuid = "i" + (deviceId == null ? "" : deviceId);

        if (uuid.length() > UNIQUE_ID_LENGTH) {
            uuid = uuid.substring(0, UNIQUE_ID_LENGTH);
        }
        int len = uuid.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = uuid.charAt(i);
            if (isDigitOrLetter(c)) {
                sb.append(c);
            } else {
                sb.append(randomDigitOrLetter());
            }
        }
        mUniqueID = sb.toString();
        // Saved asynchronously; the field already holds the value, so later calls return it
        // without waiting for the write.
        PreferencesUtil.putStringAsyn("pref_device_info_unique_id_v1", mUniqueID);
        return mUniqueID;
    }


    @SuppressLint("MissingPermission")
    @NonNull
    public String getUniqueIDNoneI() {
        if (!TextUtils.isEmpty(mUniqueIDNoneI)) {
            return mUniqueIDNoneI;
        }
        String deviceId = null;

        if (TextUtils.isEmpty(deviceId)) {
            // ANDROID_ID is used when readable. An exception leaves deviceId null, and a random
            // UUID takes over.
            try {
                String androidId = Settings.Secure.getString(mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
                // 忽略部分设备上共用的固定 android_id
                if (!TextUtils.equals("9774d56d682e549c", androidId)) {
                    deviceId = androidId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deviceId) || INVALID_DID.contains(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        String uuid = deviceId == null ? "" : deviceId;

        // Keeps 15 characters; for example, a 16-character ANDROID_ID such as 0123456789abcdef
        // becomes 0123456789abcde and needs no replacement.
        if (uuid.length() > (UNIQUE_ID_LENGTH - 1)) {
            uuid = uuid.substring(0, UNIQUE_ID_LENGTH - 1);
        }
        int len = uuid.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = uuid.charAt(i);
            if (isDigitOrLetter(c)) {
                sb.append(c);
            } else {
                sb.append(randomDigitOrLetter());
            }
        }
        mUniqueIDNoneI = sb.toString();
        PreferencesUtil.putStringAsyn("pref_device_info_unique_id_v1_none_i", mUniqueIDNoneI);
        return mUniqueIDNoneI;
    }

    /**
     * Regenerates both IDs in memory only. Hyphens within the kept characters stay, and nothing is
     * written to preferences, so stored values are unchanged.
     */
    public void reCreateDidForTest() {
        String uuid = UUID.randomUUID().toString();
        mUniqueID = "i" + uuid;
        if (mUniqueID.length() > UNIQUE_ID_LENGTH) {
            mUniqueID = mUniqueID.substring(0, UNIQUE_ID_LENGTH);
        }
        mUniqueIDNoneI = uuid.length() > (UNIQUE_ID_LENGTH - 1)
                ? uuid.substring(0, UNIQUE_ID_LENGTH - 1) : uuid;
    }

    public String getEncodeDeviceId() {
        if (!TextUtils.isEmpty(encodeDeviceId)) {
            return encodeDeviceId;
        }
        String deviceId = null;
        try {
            //noinspection HardwareIds 取android_id
            deviceId = Settings.Secure.getString(mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.equals("9774d56d682e549c", deviceId)) {
                deviceId = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or listed ANDROID_ID falls back to a random UUID, so each fresh generation
        // differs, but once the hash is saved, later calls return the stored value.
        if (TextUtils.isEmpty(deviceId) || INVALID_DID.contains(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        encodeDeviceId = Encode.Md5(deviceId, false);
        PreferencesUtil.putStringAsyn("pref_device_info_unique_encode", encodeDeviceId);
        return encodeDeviceId;
    }
}
