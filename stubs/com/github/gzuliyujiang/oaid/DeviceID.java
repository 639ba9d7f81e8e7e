// Stand-in for the OAID library (not served): device ids from the platform, OAID answers "not supported".
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.UUID;

public final class DeviceID {

    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private DeviceID() {
    }

    /**
     * Always false here; the real library reports whether the device offers an OAID.
     */
    public static boolean supportedOAID(Context context) {
        return false;
    }

    /**
     * Always fails through the getter, even where the real library would deliver an OAID via
     * onOAIDGetComplete.
     */
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID not supported"));
    }

    public static String getUniqueID(Context context) {
        String id = getWidevineID();
        if (id.isEmpty()) {
            id = getAndroidID(context);
        }
        return id.isEmpty() ? getPseudoID() : id;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getWidevineID() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            return toHex(MessageDigest.getInstance("SHA-256").digest(drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)));
        } catch (Throwable e) {
            return "";
        } finally {
            if (drm != null) {
                drm.release();
            }
        }
    }

    public static String getPseudoID() {
        String src = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
