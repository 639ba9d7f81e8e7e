/*
 * Collects device identifiers once per process into a lazily created singleton and serves them
 * through getters that turn null into an empty string. init stores the listener and then runs
 * internalInit. The compare-and-set on mInitialized lets only the first call do any work. That
 * call reads the MAC address through DeviceUtils. If the OAID library class loads, it also reads
 * the unique, Android, Widevine and pseudo IDs, and then the OAID, either by asynchronous callback
 * or by marking it empty at once. Each OAID branch sets mObtainOAIDCompleted before notifying the
 * listener, so callers should wait for that flag or callback before trusting getOAID. syncGetOAID
 * is a blocking alternative that requests the OAID again on a worker thread.
 */
package com.cyvenor.gamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceIDUtils {

    private static final String TAG = DeviceIDUtils.class.getSimpleName();

    private static final String OAID_DEVICEID_CLASS_NAME = "com.github.gzuliyujiang.oaid.DeviceID";

    /**
     * Replaced on every init call, even after initialization has run, so an OAID callback arriving
     * later notifies whichever listener was set last; null means nobody is notified.
     */
    private IDeviceIDListener mIDeviceIDListener;

    /**
     * Becomes true before any identifier is read, so isInitialized reports true while the OAID is
     * still pending and also if initialization threw partway through.
     */
    private volatile AtomicBoolean mInitialized = new AtomicBoolean(false);

    /**
     * Set once by whichever OAID branch finishes and never reset; syncGetOAID does not touch it.
     */
    private volatile AtomicBoolean mObtainOAIDCompleted = new AtomicBoolean(false);

    private String mUniqueID = null;
    private String mAndroidID = null;
    private String mWidevineID = null;
    private String mPseudoID = null;
    private String mOAID = null;
    private String mMacAddress = null;

    /**
     * Holder idiom: class initialization runs once under the JVM's own lock when getInstance first
     * touches this class, so the instance is created lazily and only once.
     */
    private static class DeviceIDHelperHolder {
        private static final DeviceIDUtils sInstance = new DeviceIDUtils();
    }

    private DeviceIDUtils() {
    }

    public static DeviceIDUtils getInstance() {
        return DeviceIDHelperHolder.sInstance;
    }

    /**
     * Lets the code run without the OAID library on the classpath; a missing class yields false,
     * and internalInit then skips every DeviceID call.
     */
    private static boolean hasOAIDDeviceIDClass() {
        try {
            Class<?> cls = Class.forName(OAID_DEVICEID_CLASS_NAME);
            return cls != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void internalInit(Context context) {
        // Only the first caller gets past this compare-and-set; later and concurrent calls return
        // at once without re-reading anything.
        if (mInitialized.compareAndSet(false, true)) {
            final Context applicationContext = context.getApplicationContext();
            // Read even when the OAID library is absent; obtainMacAddress stores null for unusable
            // values, so getMacAddress retries later.
            mMacAddress = obtainMacAddress();
            if (hasOAIDDeviceIDClass()) {
                mUniqueID = DeviceID.getUniqueID(applicationContext);
                mAndroidID = DeviceID.getAndroidID(applicationContext);
                mWidevineID = DeviceID.getWidevineID();
                mPseudoID = DeviceID.getPseudoID();
                if (DeviceID.supportedOAID(applicationContext)) {
                    DeviceID.getOAID(applicationContext, new IGetter() {
                        @Override
                        public void onOAIDGetComplete(@NonNull String oaidValue) {
                            // A null or empty result is stored as an empty string, and the flag is
                            // set before notifying, so a listener that checks
                            // isObtainOAIDCompleted sees true.
                            mOAID = TextUtils.isEmpty(oaidValue) ? "" : oaidValue;
                            mObtainOAIDCompleted.compareAndSet(false, true);
                            if (mIDeviceIDListener != null) {
                                mIDeviceIDListener.onObtainOAIDCompleted();
                            }
                        }

                        @Override
                        public void onOAIDGetError(@NonNull Exception error) {
                            // An error counts as completion with an empty OAID, so the listener
                            // fires on failure as well as success.
                            mOAID = "";
                            mObtainOAIDCompleted.compareAndSet(false, true);
                            if (mIDeviceIDListener != null) {
                                mIDeviceIDListener.onObtainOAIDCompleted();
                            }
                        }
                    });
                } else {
                    // On an unsupported device, completion and the listener call happen
                    // synchronously, inside init, before it returns.
                    mOAID = "";
                    mObtainOAIDCompleted.compareAndSet(false, true);
                    if (mIDeviceIDListener != null) {
                        mIDeviceIDListener.onObtainOAIDCompleted();
                    }
                }
            } else {
                mOAID = "";
                mObtainOAIDCompleted.compareAndSet(false, true);
                if (mIDeviceIDListener != null) {
                    mIDeviceIDListener.onObtainOAIDCompleted();
                }
            }
        }
    }

    /**
     * Returns null instead of an empty string for rejected values: "00:00:00:00:00:00",
     * "02:00:00:00:00:00", "ab-cd" (no colon) and "a:b:c" (fewer than 17 characters) all fail,
     * while "aa:bb:cc:dd:ee:ff" has exactly 17 characters and passes.
     */
    private String obtainMacAddress() {
        String macAddress = DeviceUtils.getMacAddress();
        return TextUtils.isEmpty(macAddress) ||
                "00:00:00:00:00:00".equals(macAddress) ||
                "02:00:00:00:00:00".equals(macAddress) ||
                !macAddress.contains(":") ||
                macAddress.length() < 17 ? null : macAddress;
    }

    public String getAndroidID() {
        return TextUtils.isEmpty(mAndroidID) ? "" : mAndroidID;
    }

    /**
     * Synchronized so concurrent callers of this method do not repeat the lookup together; while
     * the cached value is empty, each call reads the address again.
     */
    public synchronized String getMacAddress() {
        if (TextUtils.isEmpty(mMacAddress)) {
            mMacAddress = obtainMacAddress();
        }
        return StringUtils.filterString(mMacAddress, "02:00:00:00:00:00");
    }

    public String getOAID() {
        return TextUtils.isEmpty(mOAID) ? "" : mOAID;
    }

    public String getPseudoID() {
        return TextUtils.isEmpty(mPseudoID) ? "" : mPseudoID;
    }

    public String getUniqueID() {
        return TextUtils.isEmpty(mUniqueID) ? "" : mUniqueID;
    }

    /**
     * Returns the cached unique ID if one exists. Otherwise it retries the library lookup only on
     * API 23 and above with READ_PHONE_STATE granted, stores the result, and reads it back through
     * getUniqueID(), so a failed retry still yields an empty string.
     */
    public String getUniqueID(Context context) {
        String uniqueId = "";
        if (!TextUtils.isEmpty(mUniqueID)) {
            uniqueId = mUniqueID;
        } else {
            if (Build.VERSION.SDK_INT >= 23 &&
                    context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                mUniqueID = DeviceID.getUniqueID(context.getApplicationContext());
            }
            uniqueId = getUniqueID();
        }
        return uniqueId;
    }

    public String getWidevineID() {
        return TextUtils.isEmpty(mWidevineID) ? "" : mWidevineID;
    }

    /**
     * Exceptions from initialization are printed and swallowed, so a failure can leave
     * isInitialized true, isObtainOAIDCompleted false and no listener call.
     */
    public void init(final Context context, final IDeviceIDListener deviceIDListener) {
        try {
            mIDeviceIDListener = deviceIDListener;
            internalInit(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean isInitialized() {
        return mInitialized.get();
    }

    public Boolean isObtainOAIDCompleted() {
        return mObtainOAIDCompleted.get();
    }

    /**
     * Blocks the caller until the OAID request answers. If the library is absent, the OAID is
     * unsupported or the wait is interrupted, it returns mOAID unchanged, which is null if no init
     * has set it.
     */
    public String syncGetOAID(Context context) {
        if (hasOAIDDeviceIDClass()) {
            final Context applicationContext = context.getApplicationContext();
            if (DeviceID.supportedOAID(applicationContext)) {
                final CountDownLatch latch = new CountDownLatch(1);
                // The one-element array lets the anonymous callback write a result that this
                // method reads after the latch opens.
                final String[] oaid = {""};
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceID.getOAID(applicationContext, new IGetter() {
                            @Override
                            public void onOAIDGetComplete(String oaidValue) {
                                oaid[0] = TextUtils.isEmpty(oaidValue) ? "" : oaidValue;
                                latch.countDown();
                            }

                            @Override
                            public void onOAIDGetError(Exception error) {
                                oaid[0] = "";
                                latch.countDown();
                            }
                        });
                    }
                }).start();
                try {
                    latch.await();
                    // Overwrites the cached OAID, so later getOAID calls return this value.
                    mOAID = oaid[0];
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return mOAID;
    }

    public interface IDeviceIDListener {
        void onObtainOAIDCompleted();
    }
}
