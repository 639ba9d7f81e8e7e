/*
 * Wraps DeviceIDUtils as a lazy singleton that hands out device identifiers and tells a listener
 * when they are ready. On the first run, loadIds starts DeviceIDUtils initialization and a
 * background thread; each sets its own flag and calls notifyIfReady. Once both flags are set, one
 * post through MangoMiddleware marks the manager initialized and calls the saved listener. Later
 * loadIds calls skip initialization and post again.
 */
package com.cyvenor.fusion.utils;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.DeviceIDUtils;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceIdManager {

    private static final String TAG = DeviceIdManager.class.getSimpleName();

    private volatile AtomicBoolean initialized = new AtomicBoolean(false);
    private volatile AtomicBoolean oaidDone = new AtomicBoolean(false);
    private volatile AtomicBoolean threadDone = new AtomicBoolean(false);
    /**
     * readyPosted lets only one of the two completion paths post the first notification, even when
     * both finish together.
     */
    private volatile AtomicBoolean readyPosted = new AtomicBoolean(false);

    // 保存回调
    private OnIdsReadyListener pendingCallback;

    public interface OnIdsReadyListener {
        void onIdsReady();
    }

    @KeepIt
    private DeviceIdManager() {}

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final DeviceIdManager INSTANCE = new DeviceIdManager();
    }

    @KeepIt
    public static DeviceIdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getUniqueId(Context context) {
        return DeviceIDUtils.getInstance().getUniqueId(context);
    }

    public String getAndroidId() {
        return DeviceIDUtils.getInstance().getAndroidId();
    }

    public String getWidevineId() {
        return DeviceIDUtils.getInstance().getWidevineId();
    }

    public String getPseudoId() {
        return DeviceIDUtils.getInstance().getPseudoId();
    }

    public String getOaid() {
        return DeviceIDUtils.getInstance().getOAID();
    }

    /**
     * The listener argument replaces the one saved earlier. Once initialized, this call re-runs
     * the check, which posts it.
     */
    public void loadIds(Activity activity, final OnIdsReadyListener listener) {
        // 保存回调
        this.pendingCallback = listener;
        if (initialized.get()) {
            // 🔥 直接调用
            notifyIfReady();
        } else {
            // 触发初始化
            DeviceIDUtils.getInstance().init(activity, new DeviceIDUtils.IDeviceIDListener() {
                @Override
                public void onObtainOAIDCompleted() {
                    oaidDone.compareAndSet(false, true);
                    notifyIfReady();
                }
            });

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    threadDone.compareAndSet(false, true);
                    notifyIfReady();
                }
            };

            // This thread's only work is setting threadDone, so readiness then hinges on the OAID
            // callback.
            new Thread(runnable).start();
        }
    }

    private void notifyIfReady() {
        // Example: the thread finishes first, sees oaidDone false and returns; the OAID callback
        // then finds both flags set, wins readyPosted and posts. Once initialized is true the
        // readyPosted check is skipped, so every later call posts.
        if (oaidDone.get() && threadDone.get()
                && (initialized.get() || readyPosted.compareAndSet(false, true))) {
            MangoMiddleware.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // pendingCallback is read when the post runs, so a listener saved by a later
                    // loadIds before then is the one called.
                    initialized.set(true);

                    // 🔥 调用保存的回调
                    if (pendingCallback != null) {
                        pendingCallback.onIdsReady();
                    }
                }
            }, 0L);
        }
    }
}
